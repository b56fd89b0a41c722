/*
 * Drives HomeActivity under Robolectric with the Home tab pointed at HomePageFragment, feeds
 * canned queryUILayout answers through StubDataRule, and checks what the page requests, renders,
 * caches, tracks and opens. The helpers sec and page build the answer JSON, answer stores it under
 * the file name the stub looks up, start launches the activity, and settle drains background and
 * main-looper work. List helpers then walk the RecyclerView inside the swipe-refresh layout.
 * Requests are read back from the FusionBus sent-message log, which keeps earlier sends, so tests
 * count sends before and after an action.
 */
package com.taobao.trip.home.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.puti.PutiInflater;
import com.taobao.puti.Template;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;
import com.taobao.trip.home.HomeActivity;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.presentaion.mtop.QueryHomeData;
import com.taobao.trip.home.template.HomeActor;
import com.taobao.trip.home.template.view.ImageTextView;
import com.taobao.trip.home.utils.HomeSharedPreferences;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classic page as the home tab of HomeActivity, with the answers put in the data folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomePageFragmentTest {

    /**
     * Shared image URL placed in the entry and banner items.
     */
    public static final String IMG = "https://img.example/tfs/TB1lw9HfgoQMeJjy0FpXXcTxpXa-225-183.png";
    /**
     * Entry section with two items. Fly carries uniqueId u1, an spm, trackArgs and a callback, so
     * clicking it exercises tracking, recent ids and the callback request. Stay has refreshType 1
     * and an adHref, which the click test expects to open instead of its href.
     */
    public static final String ENTRY = sec("trip_home_entry", "trip_home_10_entry_template", 800001,
            "[{'andTitle':'Fly','image':'" + IMG + "','href':'page://flight','spm':'181.1.2.3','trackname':'Flight',"
                    + "'uniqueId':'u1','trackArgs':{'k':'v'},'callback':{'types':[0],'resourceHolderNames':['entry']}},"
                    + "{'andTitle':'Stay','href':'page://hotel','adHref':'page://ad','refreshType':'1','spm':'181.1.2.4'}]");
    static final String BANNER = sec("trip_home_banner", "trip_home_banner_template", 621001,
            "[{'image':'" + IMG + "','href':'page://b1'},{'image':'" + IMG + "','href':'page://b2'}]");
    /**
     * Guess section whose first item has an empty price, so the binding test can check that an
     * empty price is hidden while Trip B's 99 shows.
     */
    static final String GUESS = sec("trip_home_guess", "trip_home_guess_favor_contents2_template_11", 825001,
            "[{'text':'Trip A','price':'','href':'page://a'},{'text':'Trip B','price':'99','href':'page://b'}]");

    /**
     * Answer section for the qua_home_guess_you_like layout; both items name the guess-you-like
     * product style.
     */
    static final String MORE = sec("g", "trip_home_guess_favor_contents2_template", 825001,
            "[{'text':'More A','_item_style':'trip_home_guess_you_like_product'},{'text':'More B','_item_style':'trip_home_guess_you_like_product'}]");

    /**
     * Per-test stub store: tests put files such as location.json or
     * mtop.trip.uilayout.queryUILayout@uiLayoutName=....json before the code under test asks for
     * them.
     */
    @Rule
    public StubDataRule data = new StubDataRule();

    /**
     * Set by each test through start(); page(), refresh() and list() all read the activity from
     * it, so they only work after start.
     */
    ActivityController<HomeActivity> controller;

    /** A section of the answer; the JSON texts here use ' for ". */
    public static String sec(String id, String template, int version, String items) {
        // Example: sec("x", "t", 1, "[]") gives
        // {'id':'x','useOfflineData':true,'template':{'name':'t','version':1},'items':[]}. The
        // quotes stay single until page() swaps them, which is why tests can still call replace on
        // "'useOfflineData':true" before passing a section on.
        return "{'id':'" + id + "','useOfflineData':true,'template':{'name':'" + template + "','version':" + version
                + "},'items':" + items + "}";
    }

    /**
     * The common value is inserted as raw text, so "null" gives a JSON null and "{'isBottom':1}"
     * gives an object.
     */
    public static String page(String common, String... sections) {
        StringBuilder out = new StringBuilder("{'serverTime':1,'common':" + common + ",'sections':[");
        for (int i = 0; i < sections.length; i++) {
            // The comma goes only between sections: page("null", A, B) yields sections [A,B] with
            // no trailing comma.
            out.append(i > 0 ? "," : "").append(sections[i]);
        }
        // Every ' becomes ", so item texts used here cannot contain an apostrophe.
        return out.append("]}").toString().replace('\'', '"');
    }

    /** The queryUILayout answer for one layout name. */
    public static void answer(StubDataRule data, String layout, String page) throws Exception {
        // JSON.toJSONString on a String quotes and escapes it, so the stored file is
        // {"data":"{\"serverTime\":1,...}"}: the page arrives as a string inside data, not as an
        // object.
        data.put("mtop.trip.uilayout.queryUILayout@uiLayoutName=" + layout + ".json", "{\"data\":" + JSON.toJSONString(page) + "}");
    }

    /** Starts HomeActivity with a tab config that names the classic page for the Home tab. */
    public static ActivityController<HomeActivity> start() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole raw
        // resource in one piece.
        Scanner scanner = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.home_tabs), "UTF-8");
        String tabs = scanner.useDelimiter("\\A").next();
        scanner.close();
        // The tab config is stored before setup() so that the tab host built during setup reads it
        // with the Home tab bound to the classic page class.
        HomeSharedPreferences.putString("home_tab_config", tabs.replace(
                "com.taobao.trip.home.omegahome.HomeNewPageFragment", HomePageFragment.class.getName()));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        // Lets the first load, its answer and the render finish before the caller asserts.
        settle();
        return controller;
    }

    /** Runs the executor's and the main looper's work until the page is quiet. */
    public static void settle() throws Exception {
        // Five alternating rounds let work that passes between the executor and the main looper up
        // to five times complete; a longer chain would still be pending when settle returns.
        for (int i = 0; i < 5; i++) {
            StubDataRule.awaitExecutor();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static HomePageFragment homePage(ActivityController<HomeActivity> controller) {
        // Found by the tag "Home"; the cast holds only because start() put HomePageFragment's
        // class name into the tab config.
        LazyFragmentTabHost host = (LazyFragmentTabHost) controller.get().findViewById(android.R.id.tabhost);
        return (HomePageFragment) host.findFragmentByTag("Home");
    }

    HomePageFragment page() {
        return homePage(controller);
    }

    TBSwipeRefreshLayout refresh() {
        return (TBSwipeRefreshLayout) page().getView().findViewById(R.id.home_frg_refresh_view);
    }

    RecyclerView list() {
        // Takes the first RecyclerView among the refresh layout's direct children, or null if
        // there is none; refresh() is looked up again on each call.
        for (int i = 0; i < refresh().getChildCount(); i++) {
            if (refresh().getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh().getChildAt(i);
            }
        }
        return null;
    }

    /** The visible texts under a view, each followed by "|". */
    public static String texts(View view) {
        // An invisible or gone view adds nothing, and its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView ends the walk for its branch, so subclasses such as buttons count as text.
        // Example: a visible row holding TextViews Fly and Stay yields "Fly|Stay|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The first view under root whose text is the given one. */
    public static View withText(View root, String text) {
        // Depth-first in child index order with no visibility check, so a hidden view carrying the
        // text can be returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The queryUILayout requests sent for that layout name, oldest first. */
    static List<QueryHomeData.Request> sent(String layout) {
        List<QueryHomeData.Request> out = new ArrayList<QueryHomeData.Request>();
        // Keeps only MTopNetTaskMessages whose request is a QueryHomeData.Request with this
        // uiLayoutName; any other message maps to a null request and is skipped.
        for (FusionMessage message : FusionBus.getInstance(null).getSentMessages()) {
            Object request = message instanceof MTopNetTaskMessage ? ((MTopNetTaskMessage<?>) message).getRequest() : null;
            if (request instanceof QueryHomeData.Request && layout.equals(((QueryHomeData.Request) request).uiLayoutName)) {
                out.add((QueryHomeData.Request) request);
            }
        }
        return out;
    }

    static JSONObject extra(QueryHomeData.Request request) {
        // Parses the request's extraParams string; tests read reqType, pagenum, guessCount,
        // requestId and clickedData from it.
        return JSON.parseObject(request.extraParams);
    }

    public static void drag(View view, float dy) {
        // All four events share one timestamp and x 20.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // y positions for down, move, move and up. Example dy 100: 10, 35, 110, 110. A positive dy
        // pulls down to refresh; the tests pass -100 where a load-more is expected.
        float[] ys = {10, 10 + dy / 4, 10 + dy, 10 + dy};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 20, ys[i], 0));
        }
    }

    void assertShows(String part) {
        String shown = texts(list());
        // The full shown text is the failure message, so a failing assert prints what the list
        // held.
        assertTrue(shown, shown.contains(part));
    }

    String nextPage() {
        // Robolectric removes the intent it returns, so each call reads the next started activity,
        // and a second call does not see the same one again.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Before
    public void location() throws Exception {
        // Runs before each test, so the first load has a city and coordinates unless a test
        // deletes this file.
        data.put("location.json", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"latitude\":30.2,\"longtitude\":120.1}");
    }

    @Test
    public void firstPaintShowsTheBuiltInPageWithThePresetTemplates() throws Exception {
        // No queryUILayout answer is stored, so the page falls back to its built-in layout.
        controller = start();
        // The entry template must already be known to the inflater without any download.
        assertTrue(PutiInflater.from(controller.get()).exist(new Template("trip_home_10_entry_template", 800001, 0), true));
        assertShows("机票|");
        assertEquals("目的地/景点/酒店/门票",
                ((TextView) page().getView().findViewById(R.id.titlebar_search_hint_text)).getText().toString());
    }

    @Test
    public void firstPaintUsesTheCacheOfThisVersionOnly() throws Exception {
        // The cache is used only when its stored version equals the app version.
        HomeSharedPreferences.putString("home_cache_version", Utils.GetAppVersion(RuntimeEnvironment.getApplication()));
        HomeSharedPreferences.putString("home_cache_template", page("null", ENTRY));
        controller = start();
        assertShows("Stay|");

        // The first activity is torn down before a second start, so homePage finds the new one.
        controller.pause().stop().destroy();
        // An older version string makes the next start ignore the cache and show the built-in
        // entries.
        HomeSharedPreferences.putString("home_cache_version", "0.0.1");
        controller = start();
        assertShows("机票|");
    }

    @Test
    public void homeLoadSendsTheRequestRendersAndCachesTheOfflineSections() throws Exception {
        String divider = sec("trip_home_section_divider", "trip_home_block_title_bar_template", 854001, "[{'title':'-'}]");
        // Seven sections are sent in: banner, entry, two identical dividers, a section without a
        // template, the guess, and a copy of the guess marked useOfflineData false.
        answer(data, "qua_home", page("null", BANNER, ENTRY, divider, divider,
                "{'id':'x','items':[{}]}", GUESS, GUESS.replace("'useOfflineData':true", "'useOfflineData':false")));
        controller = start();

        // Index 0 is the load made during start.
        QueryHomeData.Request request = sent("qua_home").get(0);
        // The layout version sent is the app version followed by the environment suffix.
        assertEquals(HomeContext.getInstance().getConfiguration().getAppVersion()
                + HomeContext.getInstance().getConfiguration().getEnvSuffix(), request.uiLayoutVersion);
        assertEquals("Hangzhou", request.userCity);
        assertEquals(30.2, request.userLat, 0.001);
        assertEquals(120.1, request.userLng, 0.001);
        assertEquals(HomeContext.getInstance().getConfiguration().getUtdid(), request.utdid);
        // reqType 1 marks the first load; pullToRefreshSendsReqType2 checks 2 for a pull.
        assertEquals("1", extra(request).getString("reqType"));

        // banner, entry, one divider (the repeat and the section without a template are dropped), two guesses
        RecyclerView.Adapter adapter = list().getAdapter();
        assertEquals(5, adapter.getItemCount());
        // The two guesses share a view type that differs from the entry's.
        assertEquals(adapter.getItemViewType(3), adapter.getItemViewType(4));
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(3));
        assertShows("Stay|");
        assertShows("-|Trip A|Trip B|99|");

        JSONObject cached = JSON.parseObject(HomeSharedPreferences.getString("home_cache_template", ""));
        // Four of the five rendered sections are cached, because the copy with useOfflineData
        // false is left out. Cached items gain cache "1"; index 1 here is the entry, after the
        // banner.
        assertEquals(4, cached.getJSONArray("sections").size());
        assertEquals("1", cached.getJSONArray("sections").getJSONObject(1).getJSONArray("items").getJSONObject(0).getString("cache"));
    }

    @Test
    public void anAnswerWithoutAnEntrySectionIsNotUsed() throws Exception {
        answer(data, "qua_home", page("null", BANNER, GUESS));
        controller = start();
        // The answer is not retried, the built-in page stays, and nothing from it reaches the
        // cache.
        assertEquals(1, sent("qua_home").size());
        assertShows("机票|");
        assertFalse(texts(list()).contains("Trip A|"));
        assertFalse(HomeSharedPreferences.getString("home_cache_template", "").contains("Trip A"));
    }

    @Test
    public void aLeadingTitleBarSectionGoesToTheTitleBar() throws Exception {
        answer(data, "qua_home", page("null", sec("trip_home_titlebar", "trip_home_titlebar_template", 550001,
                "[{'label':'Where to?','href':'page://search'}]"), ENTRY));
        controller = start();
        // The label of a leading titlebar section replaces the search hint, and that section takes
        // no list row, so only the entry row remains.
        assertEquals("Where to?", ((TextView) page().getView().findViewById(R.id.titlebar_search_hint_text)).getText().toString());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshSendsReqType2() throws Exception {
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        drag(refresh(), 100);
        settle();
        List<QueryHomeData.Request> home = sent("qua_home");
        // The last qua_home request in the log is the one sent by the pull.
        assertEquals("2", extra(home.get(home.size() - 1)).getString("reqType"));
    }

    @Test
    public void loadMoreNearTheEndSendsItsFieldsAndAppendsTheGuessSections() throws Exception {
        // A cached entry-only page makes the first paint a single row, so the rows that follow
        // come from the refresh.
        HomeSharedPreferences.putString("home_cache_version", Utils.GetAppVersion(RuntimeEnvironment.getApplication()));
        HomeSharedPreferences.putString("home_cache_template", page("null", ENTRY));
        controller = start();
        ((View) withText(list(), "Fly").getParent()).performClick();
        answer(data, "qua_home", page("null", ENTRY, BANNER));
        answer(data, "qua_home_guess_you_like", page("{'requestId':'r2','isBottom':0}", MORE));
        int before = sent("qua_home_guess_you_like").size();
        drag(refresh(), 100);
        settle();
        // two rows: binding the row two before the end asks for more, and so does each page after
        List<QueryHomeData.Request> more = sent("qua_home_guess_you_like").subList(before, sent("qua_home_guess_you_like").size());
        JSONObject first = extra(more.get(0));
        // The first page asks with pagenum 0 and guessCount 0. The second uses pagenum 1, the
        // requestId r2 from the first answer's common block, and guessCount 2, the two MORE items
        // already shown.
        assertEquals(0, first.getIntValue("pagenum"));
        assertEquals(0, first.getIntValue("guessCount"));
        assertTrue(first.getJSONArray("clickedData").contains("u1"));
        JSONObject second = extra(more.get(1));
        assertEquals(1, second.getIntValue("pagenum"));
        assertEquals("r2", second.getString("requestId"));
        assertEquals(2, second.getIntValue("guessCount"));
        assertTrue(list().getAdapter().getItemCount() > 2);
        assertShows("More A|");
    }

    @Test
    public void theFooterLoadsMoreAndIsBottomStopsIt() throws Exception {
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        int before = sent("qua_home_guess_you_like").size();
        // isBottom 1 in the common block tells the page that no more pages follow.
        answer(data, "qua_home_guess_you_like", page("{'isBottom':1}", MORE));
        drag(refresh(), -100);
        settle();
        // A single pull-up sends exactly one load-more request.
        assertEquals(before + 1, sent("qua_home_guess_you_like").size());
        assertEquals(2, list().getAdapter().getItemCount());
        // After an isBottom answer, the refresh layout's load-more switch is off.
        assertFalse(refresh().isEnableLoadMore());
    }

    @Test
    public void failuresAreToasted() throws Exception {
        // No qua_home answer exists, so the first load fails with the first toast.
        controller = start();
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        // An answer that is not JSON gives the second toast on a pull.
        data.put("mtop.trip.uilayout.queryUILayout@uiLayoutName=qua_home.json", "not json");
        drag(refresh(), 100);
        settle();
        assertEquals("网络开小差，再刷新看看", ShadowToast.getTextOfLatestToast());

        // A valid home answer is stored but no qua_home_guess_you_like answer is, and the latest
        // toast is then the third text.
        answer(data, "qua_home", page("null", ENTRY));
        drag(refresh(), 100);
        settle();
        assertEquals("亲，想猜中你的喜好有点难度呢，再刷一下~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsBindTextsImagesVisibilityTagsAndExposure() throws Exception {
        answer(data, "qua_home", page("null", ENTRY, GUESS));
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Clearing the tracker first leaves only the exposures from this start.
        tracker.clearRecords();
        controller = start();
        View fly = (View) withText(list(), "Fly").getParent();
        ZenvelixImageView image = (ZenvelixImageView) ((ViewGroup) fly).getChildAt(0);
        assertEquals("res://" + R.drawable.ic_entry_10_flight, image.getImageUrl());
        // The UT name tag is a fixed prefix joined to the trackname Flight.
        assertEquals("Page_Home_Index_Button-Flight", fly.getTag(R.id.ut_name));
        // The refresh-type tag is a Character: '0' for Fly, which has no refreshType, and '1' from
        // Stay's refreshType.
        assertEquals('0', fly.getTag(R.id.home_refresh_type));
        assertEquals('1', ((View) withText(list(), "Stay").getParent()).getTag(R.id.home_refresh_type));
        // the empty price of Trip A is gone, the price of Trip B shows
        assertShows("Trip A|Trip B|99|");
        boolean exposed = false;
        for (UTTracker.ExposureRecord record : tracker.getExposureRecords()) {
            // An exposure counts only if it is for the Fly view and carries both its spm and its
            // trackArgs pair k=v.
            exposed |= record.view == fly && "181.1.2.3".equals(record.args.get("spm")) && "v".equals(record.args.get("k"));
        }
        assertTrue(exposed);
    }

    @Test
    public void cachedItemsAreNotExposed() throws Exception {
        HomeSharedPreferences.putString("home_cache_version", Utils.GetAppVersion(RuntimeEnvironment.getApplication()));
        // The cached entry items carry cache "1", so Fly must not be reported as exposed; Stay's
        // spm is not checked.
        HomeSharedPreferences.putString("home_cache_template", page("null", ENTRY.replace("'uniqueId'", "'cache':'1','uniqueId'")));
        UTAnalytics.getInstance().getDefaultTracker().clearRecords();
        controller = start();
        assertShows("Fly|");
        for (UTTracker.ExposureRecord record : UTAnalytics.getInstance().getDefaultTracker().getExposureRecords()) {
            assertNotEquals("181.1.2.3", record.args.get("spm"));
        }
    }

    @Test
    public void anItemClickRunsItsCallbackRecordsAndNavigates() throws Exception {
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        // With the log cleared, index 0 below is the callback request.
        FusionBus.getInstance(null).clearSentMessages();
        ((View) withText(list(), "Fly").getParent()).performClick();
        settle();
        assertEquals("page://flight", nextPage());
        assertTrue(StubDataRule.tracked("Flight"));
        assertEquals("u1", HomeActor.getRecentUniqueIds().get(HomeActor.getRecentUniqueIds().size() - 1));
        // the click callback goes out from the queue thread
        for (int i = 0; i < 100 && FusionBus.getInstance(null).getSentMessages().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("mtop.trip.resourceholder.callback", FusionBus.requestFields(
                ((MTopNetTaskMessage<?>) FusionBus.getInstance(null).getSentMessages().get(0)).getRequest()).get("API_NAME"));

        ((View) withText(list(), "Stay").getParent()).performClick();
        assertEquals("page://ad", nextPage());
    }

    @Test
    public void aClickOnAStringItemNavigatesToIt() throws Exception {
        controller = start();
        // mHomeActor is private, so it is read by reflection.
        Field field = HomePageFragment.class.getDeclaredField("mHomeActor");
        field.setAccessible(true);
        ((HomeActor) field.get(page())).onClick(list(), "page://plain");
        assertEquals("page://plain", nextPage());
        // A plain string item has no trackname, so the click is tracked under the default name.
        assertTrue(StubDataRule.tracked("HomeIndexNoTrackName"));
    }

    @Test
    public void aNewFixOrAMoveOfATenthOfADegreeReloads() throws Exception {
        // Without a stored location, the first location handed in below counts as new.
        data.getRoot().toPath().resolve("location.json").toFile().delete();
        controller = start();
        int before = sent("qua_home").size();
        LocationVO fix = JSON.parseObject("{\"city\":\"A\",\"cityCode\":\"1\",\"latitude\":30.0,\"longtitude\":120.0}", LocationVO.class);
        page().onLocationChange(fix);
        settle();
        assertEquals(before + 1, sent("qua_home").size());
        // The same location object again sends nothing.
        page().onLocationChange(fix);
        settle();
        assertEquals(before + 1, sent("qua_home").size());
        // Latitude moves from 30.0 to 30.2, a 0.2-degree change, so one more request goes out.
        fix.setLatitude(30.2);
        page().onLocationChange(fix);
        settle();
        assertEquals(before + 2, sent("qua_home").size());
    }

    @Test
    public void broadcastsReloadOrRefreshTheList() throws Exception {
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        int before = sent("qua_home").size();
        // a network change reloads only data older than three minutes
        controller.get().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        controller.get().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Both network broadcasts come right after the start-up load, so neither reloads.
        assertEquals(before, sent("qua_home").size());
        // Backdating the last refresh by four minutes puts it past the three-minute limit.
        HomeSharedPreferences.putLong("home_refresh_last_time_stamp", System.currentTimeMillis() - 4 * 60 * 1000);
        controller.get().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(before + 1, sent("qua_home").size());
        // A login success reloads even though the data was just refreshed.
        controller.get().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        settle();
        assertEquals(before + 2, sent("qua_home").size());

        // A one-element array lets the anonymous observer count changes.
        final int[] changes = {0};
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent("action_puti_templet_download_success")
                .putExtra("name", "trip_home_10_entry_template").putExtra("version", 800001));
        settle();
        // A download of the entry template with its version refreshes the adapter exactly once and
        // is tracked.
        assertEquals(1, changes[0]);
        assertTrue(StubDataRule.tracked("Android_Home_Template"));
    }

    @Test
    public void aTitleBoundAgainBeforeItsIconLoadsKeepsTheNewText() throws Exception {
        answer(data, "qua_home", page("null", ENTRY, GUESS));
        controller = start();
        ImageTextView title = (ImageTextView) withText(list(), "Trip A");
        // Trip C comes with a res icon that loads later; Trip D is bound before settle lets that
        // load finish. The assert fails if the late icon result writes the older text back.
        title.bindData(JSON.parseObject("{\"text\":\"Trip C\",\"icon\":\"" + SchemeInfo.wrapRes(R.drawable.ic_entry_10_bus) + "\"}"), null);
        title.bindData(JSON.parseObject("{\"text\":\"Trip D\"}"), null);
        settle();
        assertEquals("Trip D", title.getText().toString());
    }

    @Test
    public void resumeAfterARefreshTypeClickReloadsAndScrollingPausesImages() throws Exception {
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        int before = sent("qua_home").size();
        ((View) withText(list(), "Stay").getParent()).performClick();
        controller.pause().resume();
        settle();
        assertEquals(before + 1, sent("qua_home").size());
        controller.pause().resume();
        settle();
        assertEquals(before + 1, sent("qua_home").size());

        ZenvelixImageView image = (ZenvelixImageView) ((ViewGroup) withText(list(), "Fly").getParent()).getChildAt(0);
        // paused is private, so it is read by reflection.
        Field paused = ZenvelixImageView.class.getDeclaredField("paused");
        paused.setAccessible(true);
        // Images pause while the list is scrolling and resume once two seconds of looper time let
        // the scroll stop.
        list().smoothScrollBy(0, 50);
        assertTrue((Boolean) paused.get(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse((Boolean) paused.get(image));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void aTabReClickScrollsToTheTop() throws Exception {
        // The shorter screen set by the method's Config, plus eight entry sections, lets rows
        // scroll out of view.
        String[] rows = new String[8];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ENTRY;
        }
        answer(data, "qua_home", page("null", rows));
        controller = start();
        list().scrollToPosition(6);
        settle();
        // After the scroll, row 0 has no view holder.
        assertNull(list().findViewHolderForAdapterPosition(0));
        ViewGroup bar = (ViewGroup) controller.get().findViewById(R.id.main_frg_tab_item_container);
        // Clicking the already selected Home tab brings row 0 back into view.
        bar.getChildAt(0).performClick();
        settle();
        assertTrue(list().findViewHolderForAdapterPosition(0) != null);
    }
}
