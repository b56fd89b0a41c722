/*
 * Runs the home page fragment through HomePageRun against stub network answers and checks how it
 * loads, caches, refreshes, pages, navigates and pauses. The static helpers build single-quoted
 * answers, and prepare writes the location and the templates those answers name; the dislike and
 * head-mask tests reuse them. Most tests put an answer under a request key, start the page, settle
 * queued work and lay out the list before reading sections(), requests() or the views.
 * holdExecutor lets a test see what shows before an answer arrives.
 */
package com.taobao.trip.home.omegahome;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import android.view.ViewGroup;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omega.view.OVerticalCarouselLayout;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.taobao.trip.home.omegahome.utils.HomeRefreshUtils;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackDataNew;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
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

import java.time.Duration;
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

    /**
     * These are the stub data keys that the home and guess-you-like answers are put under.
     */
    public static final String HOME = "mtop.trip.ssif.pattern.home@name=zenvelix_home.json";
    public static final String GUESS = "mtop.trip.ssif.pattern.home@name=zenvelix_home_guess_you_like.json";
    /**
     * Banner and entry set useOfflineData, so they are kept in the disk cache; NEWS does not set
     * it and is left out.
     */
    public static final String BANNER = "{'id':'trip_home_banner','useOfflineData':true,'template':{'name':'t_banner','version':1},"
            + "'items':[{'href':'page://b'}]}";
    /**
     * The entry's click event carries a target page, refreshType 1 and tracking data, which the
     * click and refresh tests rely on.
     */
    public static final String ENTRY = "{'id':'trip_home_entry','useOfflineData':true,'template':{'name':'t_entry','version':1},"
            + "'items':[{'title':'Flights','icon':'zenvelix_home_kk_flight.png','events':{'ZenvelixAppHomeOmegaDynamicTemplateNormalClick':"
            + "{'href':'page://flight_home','refreshType':'1','ut':{'spm':'181.9476855.1.1','trackName':'Flight'}}}}]}";
    public static final String NEWS = "{'id':'trip_home_news','template':{'name':'t_news','version':1},'items':[{'title':'News'}]}";

    @Rule
    public StubDataRule data = new StubDataRule();

    /** A page answer: its common block and its sections. */
    public static String page(String common, String... sections) {
        // The sections are joined with commas into one sections array after the common block.
        StringBuilder text = new StringBuilder("{'common':{" + common + "},'sections':[");
        for (int i = 0; i < sections.length; i++) {
            text.append(i > 0 ? "," : "").append(sections[i]);
        }
        return answer(text.append("]}").toString());
    }

    /** A guess-you-like answer of count items; bottom "1" ends the list. */
    public static String guess(int count, String bottom) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Items alternate guess_left and guess_right by index parity. Each carries a dislike
            // event whose itemId is id plus its index, which the dislike tests check.
            items.append(i > 0 ? "," : "").append("{'title':'Item " + i + "','_item_style':'guess_" + (i % 2 == 0 ? "left" : "right")
                    + "','events':{'ZenvelixAppHomeOmegaDynamicTemplateNormalClick':{'href':'page://item'},"
                    + "'ZenvelixAppHomeGuessYouLikeDislikeClick':{'itemId':'id" + i + "','ut':{'trackName':'Dislike'}}},'extra':{'negativeViewTag':'1'}}");
        }
        // The bottom flag sits in the common block; the tests pass 0 when more pages follow and 1
        // for the last page.
        return answer("{'common':{'trip_home_guess_favor_global':[{'isBottom':'" + bottom + "'}]},'sections':[{'id':"
                + "'trip_home_guess_favor_contents','template':{'name':'t_guess','version':1},'items':[" + items + "]}]}");
    }

    @Before
    public void setUp() throws Exception {
        prepare(data);
    }

    /** The device's location and the templates that the answers of these tests name. */
    public static void prepare(StubDataRule data) throws Exception {
        // location.json gives the city, code and coordinates that the home request is expected to
        // carry.
        data.put("location.json", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"latitude\":30.2,\"longtitude\":120.1}");
        // These templates are empty objects with no view key. t_flip names the vertical carousel,
        // with its quotes swapped to double quotes.
        for (String name : new String[]{"t_banner", "t_entry", "t_news", "t_guess"}) {
            data.put("omega.template." + name + ".json", "{}");
        }
        data.put("omega.template.t_flip.json", "{'view':'OVerticalCarouselLayout'}".replace('\'', '"'));
    }

    private static boolean tracked(String event, String reason) {
        // Returns true when any recorded event has this name and its args, as text, contain the
        // reason.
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
        // The latch holds the answer back, so the page shown before it arrives can be read.
        CountDownLatch answers = HomePageRun.holdExecutor();
        HomePageRun run = new HomePageRun();
        // Before the answer arrives, the third section is trip_home_text_entry_8, as in the
        // built-in page.
        assertEquals("trip_home_text_entry_8", sections().get(2));
        answers.countDown();
        settle();
        // The first home request takes its city, code and longitude from location.json.
        QueryNewHomeData.Request request = requests("zenvelix_home").get(0);
        assertEquals("Hangzhou", request.cityName);
        assertEquals("330100", request.cityCode);
        assertEquals(120.1, request.longitude, 1e-6);
        assertEquals(Arrays.asList("trip_home_banner", "trip_home_entry", "trip_home_news"), sections());
        // The answer is laid out in a two-span staggered grid, and after layout each of the three
        // sections has a child.
        assertEquals(2, ((StaggeredGridLayoutManager) run.list().getLayoutManager()).getSpanCount());
        run.layout();
        assertEquals(3, run.list().getChildCount());
    }

    @Test
    public void anAnswerWithoutAnEntrySectionIsDropped() throws Exception {
        // Without an entry section the answer is not shown, and the page still has
        // trip_home_text_entry_8 third.
        data.put(HOME, page("", BANNER, NEWS));
        new HomePageRun();
        settle();
        assertEquals("trip_home_text_entry_8", sections().get(2));
    }

    @Test
    public void anEntryTemplateThatFailsToDownloadDropsTheAnswer() throws Exception {
        // t_missing has no template in the stub data, so the entry template fails and the answer
        // is dropped in the same way.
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
        // With nothing cached and no answer, the page falls back to six built-in sections and
        // shows the network toast.
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDiskCacheKeepsOfflineSectionsForTheNextStart() throws Exception {
        data.put(HOME, page("", BANNER, ENTRY, NEWS));
        new HomePageRun();
        settle();
        // The cache is marked isHomeCache 1 and holds only the useOfflineData sections, so the
        // news section is absent.
        String cached = HomeSharedPreferences.getString("home_cache_template", "");
        assertTrue(cached.contains("\"isHomeCache\":\"1\""));
        assertFalse(cached.contains("trip_home_news"));

        data.put(HOME, page("", BANNER, ENTRY, NEWS.replace("News", "Fresh")));
        CountDownLatch answers = HomePageRun.holdExecutor();
        // On the next start, with the answer held back, only banner and entry come from the cache;
        // news appears once the answer is released.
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
        // Dragging 400 px down pulls to refresh and sends exactly one more home request.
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
        // login.json gives a new user id before the second resume, which is tracked as
        // refresh_by_user_changed.
        data.put("login.json", "{\"userId\":\"u1\"}");
        run.controller.pause().resume();
        settle();
        assertTrue(tracked("home_request", "refresh_by_user_changed"));

        run.layout();
        // Clicking the entry item, whose event has refreshType 1, makes the next resume refresh
        // with refresh_by_back_set.
        HomePageRun.clickable(run.list().getChildAt(1)).get(0).performClick();
        run.controller.pause().resume();
        settle();
        assertTrue(tracked("home_request", "refresh_by_back_set"));

        // The page is paused before the location changes, so the change is seen on resume; that
        // refresh carries the Beijing city code.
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

    @Test
    public void loadMoreSplitsGuessYouLikeIntoCellsUntilTheBottom() throws Exception {
        data.put(HOME, page("'refreshInterval':'3600'", BANNER, ENTRY));
        HomePageRun run = new HomePageRun();
        settle();
        run.layout();
        settle();
        data.put(GUESS, guess(12, "0"));
        data.put("mtop.trip.ssif.pattern.home@args={\"pagenum\":1}.json", guess(1, "1"));
        // Dragging up loads more: page 0 answers with 12 items, and page 1 with one item and
        // bottom 1.
        run.drag(-400);
        run.layout();
        settle();
        // Page 0 shows 2 of its 12 items and holds 10 back; page 1 ends the list.
        assertEquals(5, sections().size());
        // Index 3 is the second item of page 0. The sections are banner, entry, Item 0, Item 1 and
        // page 1's Item 0, which makes 5.
        assertEquals("Item 1", HomeDataUtils.getSectionComponents().get(3).currentSection.getString("title"));
        // Guess cells take one column each, not the full span.
        assertFalse(((StaggeredGridLayoutManager.LayoutParams) run.list().getChildAt(2).getLayoutParams()).isFullSpan());
        // Bottom 1 turns load more off.
        assertFalse(run.refreshLayout().isEnableLoadMore());
        List<QueryNewHomeData.Request> sent = requests("zenvelix_home_guess_you_like");
        // The last guess request asks for page 1.
        assertEquals("{\"pagenum\":1}", sent.get(sent.size() - 1).args);
        int pending = 0;
        // pollPendingComponent returns null once the queue is empty, so the loop both counts and
        // drains the held-back items.
        while (HomeDataUtils.pollPendingComponent() != null) {
            pending++;
        }
        assertEquals(10, pending);
    }

    @Test
    public void anItemClickNavigatesAndTracks() throws Exception {
        // The entry's event gains a callback block, so a click also sends a click callback
        // request.
        data.put(HOME, page("", BANNER, ENTRY.replace("'refreshType':'1'", "'refreshType':'1','callback':{'version':1,'extraParams':{'id':'3'}}")));
        HomePageRun run = new HomePageRun();
        settle();
        run.layout();
        HomePageRun.clickable(run.list().getChildAt(1)).get(0).performClick();
        settle();
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        assertEquals("page://flight_home", intent.getDataString());
        assertTrue(StubDataRule.tracked("Flight"));
        // The event's refreshType 1 is kept as the char '1'.
        assertEquals('1', HomeRefreshUtils.getRefreshType());
        boolean callback = false;
        for (Object request : HomePageRun.sentRequests()) {
            callback |= request instanceof HomeClickCallbackDataNew.Request;
        }
        assertTrue(callback);
    }

    @Test
    public void viewsPauseWhileScrollingOrPausedAndResume() throws Exception {
        // News switches to the t_flip template and gains a second item, giving a vertical carousel
        // with two children.
        data.put(HOME, page("", BANNER, ENTRY, NEWS.replace("t_news", "t_flip").replace("}]}", "},{'title':'More'}]}")));
        HomePageRun run = new HomePageRun();
        settle();
        run.layout();
        OImageView image = HomePageRun.all(run.list(), OImageView.class).get(0);
        OVerticalCarouselLayout flipper = HomePageRun.all(run.list(), OVerticalCarouselLayout.class).get(0);
        // Pausing the page pauses images and stops flipping; resuming restarts both.
        run.controller.pause();
        assertTrue(image.isPaused());
        assertFalse(flipper.isFlipping());
        run.controller.resume();
        assertFalse(image.isPaused());
        assertTrue(flipper.isFlipping());
        // A second start while running keeps the ticks going.
        flipper.startFlipping(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, flipper.getChildAt(1).getVisibility());

        // A fling pauses images while the list moves, and stopScroll resumes them.
        run.list().fling(0, 5000);
        assertTrue(image.isPaused());
        run.list().stopScroll();
        assertFalse(image.isPaused());
    }

    @Test
    public void receiversRegisterAgainAfterAnUnregister() throws Exception {
        HomePageRun run = new HomePageRun();
        settle();
        final int[] logins = new int[1];
        // Counts login callbacks; the other two callbacks are left empty.
        HomeNewReceiverHelper helper = new HomeNewReceiverHelper(run.activity, new HomeNewReceiverHelper.ReceiverCallback() {
            @Override
            public void onNetworkStatusChanged(boolean isConnected, String newNetworkType) {
            }

            @Override
            public void onLoginSuccessed() {
                logins[0]++;
            }

            @Override
            public void onLogoutSuccessed() {
            }
        });
        // The receivers are registered, unregistered and registered again. One login broadcast
        // must then reach the callback exactly once, which shows the second registration works and
        // adds no duplicate.
        helper.registerReceivers();
        helper.unregisterReceivers();
        helper.registerReceivers();
        run.activity.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        settle();
        assertEquals(1, logins[0]);
        helper.unregisterReceivers();
    }

    @Test
    public void tabReClickScrollsToTopAndSignInChangesRequestTheTheme() throws Exception {
        // There are 42 sections: banner, entry and 40 copies of news. That is long enough for
        // scrollToPosition(40) to move the first visible child off position 0.
        String[] sections = new String[42];
        sections[0] = BANNER;
        sections[1] = ENTRY;
        for (int i = 2; i < sections.length; i++) {
            sections[i] = NEWS.replace("trip_home_news", "news" + i);
        }
        data.put(HOME, page("", sections));
        HomePageRun run = new HomePageRun();
        settle();
        run.list().scrollToPosition(40);
        run.layout();
        assertTrue(run.list().getChildAdapterPosition(run.list().getChildAt(0)) > 0);
        ((ViewGroup) run.activity.findViewById(R.id.main_frg_tab_item_container)).getChildAt(0).performClick();
        run.layout();
        assertEquals(0, run.list().getChildAdapterPosition(run.list().getChildAt(0)));

        // theme.json answers the theme request, and the login and logout broadcasts each cause one
        // theme update.
        data.put("theme.json", "{}");
        final int[] updates = new int[1];
        ThemeManager.getInstance().registerChangeCallback(new ThemeUpdateCallback() {
            @Override
            public void onThemeUpdate() {
                updates[0]++;
            }
        });
        run.activity.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        settle();
        assertEquals(1, updates[0]);
        run.activity.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGOUT.name()));
        settle();
        assertEquals(2, updates[0]);
    }
}
