/*
 * Drives NavigatorHelper inside a Robolectric activity and checks how each kind of target URL is
 * opened, using the started intents and toasts. setUp attaches a fragment and hands it to the
 * Navigator singleton before any call. next() consumes the started-intent queue, so each assertion
 * sees only the launch of the call just made. Permission-gated targets are tried first without the
 * permission and then with it, in that order.
 */
package com.taobao.trip.home.nav;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.home.StubDataRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorHelperTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    private TripBaseActivity activity;
    private TripBaseFragment fragment;
    private View view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TripBaseActivity.class).setup().get();
        fragment = new TripBaseFragment();
        // commitNow attaches the fragment synchronously, so it is live before the first navigation
        // call.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        // The Navigator singleton is given this fragment before any call; the
        // navigateViewWithTracking calls below pass no fragment of their own.
        Navigator.getInstance().setCurrentFragment(fragment);
        view = new View(activity);
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so a later call sees the next launch, or null
        // when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void grant(String permission) {
        // Grants on the application shadow, so later permission checks in the same test pass.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void pageAndWebTargetsOpenThroughTheFragmentAndAreTracked() {
        NavigatorHelper.navigateWithTracking(view, fragment, "page://hotel_detail?id=7", "Hotel", "181.1.2.3", null);
        Intent intent = next();
        assertEquals("page://hotel_detail", intent.getDataString());
        assertEquals("7", intent.getStringExtra("id"));
        assertTrue(StubDataRule.tracked("Hotel"));

        NavigatorHelper.navigateViewWithTracking(view, "https://example.org/a", "Web", null, null);
        intent = next();
        assertEquals("page://act_webview", intent.getDataString());
        assertEquals("https://example.org/a", intent.getStringExtra("url"));
    }

    @Test
    public void dialogTargetsOpenTheirPage() {
        NavigatorHelper.navigateWithTracking(view, fragment, "dialog://city_weather?city=1", "Weather", null, null);
        assertEquals("page://city_weather", next().getDataString());
    }

    @Test
    public void scanAndVoiceOpenOnlyWithTheirPermission() {
        // Without CAMERA nothing starts, and a toast names the missing permission.
        NavigatorHelper.navigateViewWithTracking(view, "page://scan", "Scan", null, null);
        assertNull(next());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.CAMERA));

        grant(Manifest.permission.CAMERA);
        NavigatorHelper.navigateViewWithTracking(view, "page://scan", "Scan", null, null);
        assertEquals("page://scan", next().getDataString());

        // Voice needs RECORD_AUDIO and, once allowed, its intent carries a location_x extra.
        grant(Manifest.permission.RECORD_AUDIO);
        NavigatorHelper.navigateViewWithTracking(view, "page://voice_assistant", "Voice", null, null);
        Intent intent = next();
        assertEquals("page://voice_assistant", intent.getDataString());
        assertTrue(intent.hasExtra("location_x"));
    }

    @Test
    public void telephoneTargetsCallOnlyWithThePermission() {
        // Without CALL_PHONE no call intent is sent, and the fixed cancel toast shows.
        NavigatorHelper.navigateWithTracking(view, fragment, "tel://95010", "Call", null, null);
        assertNull(next());
        assertEquals("您已经取消了打电话的权限的获取", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.CALL_PHONE);
        NavigatorHelper.navigateWithTracking(view, fragment, "tel://95010", "Call", null, null);
        Intent intent = next();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:95010", intent.getDataString());
    }
}
