/*
 * Robolectric tests of Configuration's location handling, AppConfiguration's copy of initial
 * configs and HomeContext's queue thread. Fixes are fed in by writing location.json into the
 * rule's fresh folder, with the longitude under the key longtitude. The tests expect
 * refreshLocation to store the fix under home_location_info and fall back to that copy when there
 * is no fix, a changed city to reach the DB on the shared executor, and saveLocation to report
 * only moves of a tenth of a degree or more.
 */
package com.taobao.trip.home.common;

import com.taobao.trip.common.util.Preferences;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.presentaion.model.LocationData;
import com.taobao.trip.home.utils.HomeSharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    @Test
    public void refreshLocationStoresTheFixAndReloadsIt() throws Exception {
        data.put("location.json", "{\"city\":\"杭州\",\"cityCode\":\"330100\",\"latitude\":30.25,\"longtitude\":120.15}");
        LocationData fix = new Configuration().refreshLocation();
        assertEquals("杭州", fix.city);
        // Looks for the longitude in the stored JSON text to show that the fix was kept.
        assertTrue(HomeSharedPreferences.getString("home_location_info", "").contains("120.15"));

        // Without a fix, a new Configuration falls back to the stored copy.
        data.delete();
        data.create();
        LocationData stored = new Configuration().refreshLocation();
        assertEquals("330100", stored.cityCode);
        assertEquals(30.25, stored.latitude, 0.0);
    }

    @Test
    public void aChangedCityIsWrittenToTheDb() throws Exception {
        // One instance sees both fixes, so for it the second fix is a change of city.
        Configuration configuration = new Configuration();
        data.put("location.json", "{\"city\":\"杭州\",\"latitude\":30.25,\"longtitude\":120.15}");
        configuration.refreshLocation();
        data.put("location.json", "{\"city\":\"上海\",\"latitude\":31.23,\"longtitude\":121.47}");
        assertEquals("上海", configuration.refreshLocation().city);
        // The DB write runs on the shared executor; awaitExecutor waits up to five seconds for a
        // task queued after it.
        StubDataRule.awaitExecutor();
        String info = DBManager.getInstance().getValueFromKey("trip_home_information");
        assertTrue(info, info.contains("\"city_name\":\"上海\""));
    }

    @Test
    public void saveLocationReportsAMoveOfAtLeastATenthOfADegree() {
        // The first fix counts as a move. 30.30 is 0.05 from 30.25 and does not count. 30.41 is
        // 0.16 from 30.25 and 0.11 from 30.30, so it counts whichever fix it is compared with.
        assertTrue(Configuration.saveLocation(fix(30.25, 120.15)));
        assertFalse(Configuration.saveLocation(fix(30.30, 120.15)));
        assertTrue(Configuration.saveLocation(fix(30.41, 120.15)));
    }

    @Test
    public void anUnparseableStoredLocationCountsAsNone() {
        // A broken stored value reads as no location, so the next fix counts as a move.
        HomeSharedPreferences.putString("home_location_info", "{not json");
        assertNull(new Configuration().refreshLocation());
        assertTrue(Configuration.saveLocation(fix(30.25, 120.15)));
    }

    @Test
    public void initialConfigsAreCopiedFromTheDbIntoPreferences() throws Exception {
        DBManager.getInstance().setKeyValue("android_init_app_config", "{\"a\":1}");
        DBManager.getInstance().setKeyValue("android_init_page_config", "{\"p\":2}");
        new AppConfiguration().updateAsync();
        StubDataRule.awaitExecutor();
        Preferences preferences = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        assertEquals("{\"a\":1}", preferences.getString("android_init_app_config", null));
        assertEquals("{\"p\":2}", preferences.getString("android_init_page_config", null));
    }

    @Test
    public void homeContextRunsWorkOnItsQueueThread() throws Exception {
        final Thread[] ranOn = new Thread[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // The queue thread must run the task within five seconds, on a thread other than the
        // test's.
        HomeContext.getInstance().getQueueConfiguration().getMessageQueueThread().post(new Runnable() {
            @Override
            public void run() {
                ranOn[0] = Thread.currentThread();
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn[0]);
        HomeContext.destroy();
    }

    private static LocationVO fix(double latitude, double longitude) {
        LocationVO vo = new LocationVO();
        vo.setCity("杭州");
        vo.setLatitude(latitude);
        vo.setLongtitude(longitude);
        return vo;
    }
}
