package com.taobao.trip.home.omegahome;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omegahome.net.QueryNewHomeData;
import com.taobao.trip.home.utils.HomeSharedPreferences;
import com.zenvelix.anroid.omega.view.OImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.taobao.trip.home.HomePageRun.answer;
import static com.taobao.trip.home.HomePageRun.requests;
import static com.taobao.trip.home.HomePageRun.sections;
import static com.taobao.trip.home.HomePageRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNewPageFragmentTest {

    public static final String HOME = "mtop.trip.ssif.pattern.home@name=zenvelix_home.json";
    public static final String GUESS = "mtop.trip.ssif.pattern.home@name=zenvelix_home_guess_you_like.json";
    public static final String BANNER = "{'id':'trip_home_banner','useOfflineData':true,'template':{'name':'t_banner','version':1},"
            + "'items':[{'href':'page://b'}]}";
    public static final String ENTRY = "{'id':'trip_home_entry','useOfflineData':true,'template':{'name':'t_entry','version':1},"
            + "'items':[{'title':'Flights','icon':'zenvelix_home_kk_flight.png','events':{'ZenvelixAppHomeOmegaDynamicTemplateNormalClick':"
            + "{'href':'page://flight_home','refreshType':'1','ut':{'spm':'181.9476855.1.1','trackName':'Flight'}}}}]}";
    public static final String NEWS = "{'id':'trip_home_news','template':{'name':'t_news','version':1},'items':[{'title':'News'}]}";

    @Rule
    public StubDataRule data = new StubDataRule();

    /** A page answer: its common block and its sections. */
    public static String page(String common, String... sections) {
        StringBuilder text = new StringBuilder("{'common':{" + common + "},'sections':[");
        for (int i = 0; i < sections.length; i++) {
            text.append(i > 0 ? "," : "").append(sections[i]);
        }
        return answer(text.append("]}").toString());
    }

    @Before
    public void setUp() throws Exception {
        data.put("location.json", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"latitude\":30.2,\"longtitude\":120.1}");
        for (String name : new String[]{"t_banner", "t_entry", "t_news", "t_guess"}) {
            data.put("omega.template." + name + ".json", "{}");
        }
    }

    private static boolean tracked(String event, String reason) {
        for (TripUserTrack.Record record : TripUserTrack.getInstance().getRecords()) {
            if (event.equals(record.name) && String.valueOf(record.args).contains(reason)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLoadShowsTheCachedPageThenTheAnswerInTwoColumns() throws Exception {
        data.put(HOME, page("'refreshInterval':'3600'", BANNER, ENTRY, NEWS));
        CountDownLatch answers = HomePageRun.holdExecutor();
        HomePageRun run = new HomePageRun();
        assertEquals("trip_home_text_entry_8", sections().get(2));
        answers.countDown();
        settle();
        QueryNewHomeData.Request request = requests("zenvelix_home").get(0);
        assertEquals("Hangzhou", request.cityName);
        assertEquals("330100", request.cityCode);
        assertEquals(120.1, request.longitude, 1e-6);
        assertEquals(Arrays.asList("trip_home_banner", "trip_home_entry", "trip_home_news"), sections());
        assertEquals(2, ((StaggeredGridLayoutManager) run.list().getLayoutManager()).getSpanCount());
        run.layout();
        assertEquals(3, run.list().getChildCount());
    }

    @Test
    public void anAnswerWithoutAnEntrySectionIsDropped() throws Exception {
        data.put(HOME, page("", BANNER, NEWS));
        new HomePageRun();
        settle();
        assertEquals("trip_home_text_entry_8", sections().get(2));
    }

    @Test
    public void anEntryTemplateThatFailsToDownloadDropsTheAnswer() throws Exception {
        data.put(HOME, page("", BANNER, ENTRY.replace("t_entry", "t_missing")));
        new HomePageRun();
        settle();
        assertEquals("trip_home_text_entry_8", sections().get(2));
    }

    @Test
    public void withoutCacheOrAnswerTheBuiltInPageShows() throws Exception {
        new HomePageRun();
        settle();
        assertEquals(Arrays.asList("trip_home_banner", "trip_home_entry", "trip_home_text_entry_8",
                "trip_home_benefit_and_checkin", "trip_home_holiday_happy_titlebar", "trip_home_holiday_happy"), sections());
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDiskCacheKeepsOfflineSectionsForTheNextStart() throws Exception {
        data.put(HOME, page("", BANNER, ENTRY, NEWS));
        new HomePageRun();
        settle();
        String cached = HomeSharedPreferences.getString("home_cache_template", "");
        assertTrue(cached.contains("\"isHomeCache\":\"1\""));
        assertFalse(cached.contains("trip_home_news"));

        data.put(HOME, page("", BANNER, ENTRY, NEWS.replace("News", "Fresh")));
        CountDownLatch answers = HomePageRun.holdExecutor();
        new HomePageRun();
        assertEquals(Arrays.asList("trip_home_banner", "trip_home_entry"), sections());
        answers.countDown();
        settle();
        assertEquals(3, sections().size());
    }

    @Test
    public void pullToRefreshRequestsThePageAgain() throws Exception {
        data.put(HOME, page("'refreshInterval':'3600'", BANNER, ENTRY));
        HomePageRun run = new HomePageRun();
        settle();
        run.layout();
        int sent = requests("zenvelix_home").size();
        run.drag(400);
        assertEquals(sent + 1, requests("zenvelix_home").size());
    }

    @Test
    public void resumeRefreshesForEachReason() throws Exception {
        // No common block: the refresh interval counts as passed.
        data.put(HOME, page("", BANNER, ENTRY));
        HomePageRun run = new HomePageRun();
        settle();
        assertTrue(tracked("home_request", "refresh_by_over_time"));

        data.put(HOME, page("'refreshInterval':'3600'", BANNER, ENTRY));
        run.controller.pause().resume();
        settle();
        data.put("login.json", "{\"userId\":\"u1\"}");
        run.controller.pause().resume();
        settle();
        assertTrue(tracked("home_request", "refresh_by_user_changed"));

        run.layout();
        HomePageRun.clickable(run.list().getChildAt(1)).get(0).performClick();
        run.controller.pause().resume();
        settle();
        assertTrue(tracked("home_request", "refresh_by_back_set"));

        run.controller.pause();
        data.put("location.json", "{\"city\":\"Beijing\",\"cityCode\":\"110100\",\"latitude\":39.9,\"longtitude\":116.4}");
        // The location service tells the page (pages of other tests listen too, so only this one is told).
        run.page.onLocationChange(LocationManager.getInstance().getLocation());
        run.controller.resume();
        settle();
        assertTrue(tracked("home_request", "refresh_by_location_changed"));
        List<QueryNewHomeData.Request> sent = requests("zenvelix_home");
        assertEquals("110100", sent.get(sent.size() - 1).cityCode);
    }
}
