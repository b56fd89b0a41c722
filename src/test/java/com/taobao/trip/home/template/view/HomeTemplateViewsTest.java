/*
 * Runs the classic HomeActivity on stub data and checks its template views and title bar. Most
 * tests stub the "qua_home" answer with answer(data, "qua_home", page(...)) before start(), or
 * before a 100 px drag-refresh that loads a new answer. The tests then drive the page's clocks and
 * clicks. Helpers find the first view of a type, pop the next started page, poll checks that
 * finish off the main thread, list the sent search-hint requests, and count receivers held by
 * LocalBroadcastManager through reflection. Timed checks advance the main looper with idle().
 */
package com.taobao.trip.home.template.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.puti.Actor;
import com.taobao.puti.Template;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.home.HomeActivity;
import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.presentaion.mtop.QuerySearchLabelData;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.thememanager.ThemeManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taobao.trip.home.ui.HomePageFragmentTest.ENTRY;
import static com.taobao.trip.home.ui.HomePageFragmentTest.IMG;
import static com.taobao.trip.home.ui.HomePageFragmentTest.answer;
import static com.taobao.trip.home.ui.HomePageFragmentTest.drag;
import static com.taobao.trip.home.ui.HomePageFragmentTest.homePage;
import static com.taobao.trip.home.ui.HomePageFragmentTest.page;
import static com.taobao.trip.home.ui.HomePageFragmentTest.sec;
import static com.taobao.trip.home.ui.HomePageFragmentTest.settle;
import static com.taobao.trip.home.ui.HomePageFragmentTest.start;
import static com.taobao.trip.home.ui.HomePageFragmentTest.texts;
import static com.taobao.trip.home.ui.HomePageFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The views of template/view and the title bar on the running classic page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTemplateViewsTest {

    /**
     * Title-bar section with two items. The first sets the search label, link and tracking plus
     * the message link. The second sets the config (voucher) icon and its link.
     */
    static final String TITLE_BAR = sec("trip_home_titlebar", "trip_home_titlebar_template", 550001,
            "[{'label':'Where to?','href':'page://search_x','spm':'181.1.2.3','trackname':'SearchX','msgHref':'page://msg_x','msgTrackname':'MsgX'},"
                    + "{'image':'" + IMG + "','href':'page://voucher','trackname':'Voucher','spm':'181.1.2.4'}]");
    static final String BANNER = sec("trip_home_banner", "trip_home_banner_template", 621001,
            "[{'image':'" + IMG + "','href':'page://b1'},{'image':'" + IMG + "','href':'page://b2'},{'image':'" + IMG + "','href':'page://b3'}]");

    @Rule
    public StubDataRule data = new StubDataRule();

    ActivityController<HomeActivity> controller;

    @Before
    public void location() throws Exception {
        // Stubs the location before every test. City Hangzhou and code 330100 are checked later in
        // the hint request, the theme request and the cross-sale request.
        data.put("location.json", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"latitude\":30.2,\"longtitude\":120.1}");
    }

    View root() {
        return homePage(controller).getView();
    }

    /**
     * Returns null when no page was started. Each call takes the intent off Robolectric's queue,
     * so two clicks need two calls.
     */
    String nextPage() {
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Returns the first view of the type under root in HomePageRun.all's order, or null when there
     * is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        List<T> found = HomePageRun.all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Advances the main looper's clock by the given time, running the tasks that fall due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The pages a click on each page of the pager opens. */
    Set<String> clickedPages(ViewPager pager) {
        Set<String> pages = new HashSet<String>();
        // Clicks only the pages the pager currently holds as children, not every adapter item.
        // Repeated links collapse in the set, and a click that starts nothing adds null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            pages.add(nextPage());
        }
        return pages;
    }

    /**
     * Makes up to 100 tries. Each try idles the looper 10 ms and runs the check. On an
     * AssertionError it sleeps 20 ms of real time so work off the main thread can finish. The last
     * check.run() is outside the try, so a check that never passes fails the test with its own
     * message.
     */
    static void awaitTrue(View view, Runnable check) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                idle(10);
                check.run();
                return;
            } catch (AssertionError e) {
                Thread.sleep(20);
            }
        }
        check.run();
    }

    List<QuerySearchLabelData.Request> hintRequests() {
        List<QuerySearchLabelData.Request> out = new ArrayList<QuerySearchLabelData.Request>();
        // Keeps the MTop messages whose request is a search-hint request, in the order they were
        // sent.
        for (FusionMessage message : FusionBus.getInstance(null).getSentMessages()) {
            if (message instanceof MTopNetTaskMessage && ((MTopNetTaskMessage<?>) message).getRequest() instanceof QuerySearchLabelData.Request) {
                out.add((QuerySearchLabelData.Request) ((MTopNetTaskMessage<?>) message).getRequest());
            }
        }
        return out;
    }

    /** The receivers of the given view class that the app-wide LocalBroadcastManager holds. */
    static int receiversOf(Class<?> view) throws Exception {
        // Reads LocalBroadcastManager's private receiver map. Only receivers whose class is
        // declared inside the given view class are counted, so receivers of other classes do not
        // change the number.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        int count = 0;
        for (Object receiver : ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet()) {
            count += receiver.getClass().getEnclosingClass() == view ? 1 : 0;
        }
        return count;
    }

    /** The colour of the i-th round-corner background on the page. */
    int roundCornerColour(int i) {
        // Reads the i-th RoundCornerBgView in page order. Its background must be a
        // GradientDrawable.
        return ((GradientDrawable) HomePageRun.all(root(), RoundCornerBgView.class).get(i).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theTitleBarTakesItsItemsAndItsClicksNavigate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = start();
        // Before any title-bar answer, the default search opens a page whose extras hold
        // "/trip/search/" and tracks "GlobalSearch".
        root().findViewById(R.id.titlebar_search_view).performClick();
        assertTrue(String.valueOf(shadowOf(controller.get()).getNextStartedActivity().getExtras()).contains("/trip/search/"));
        assertTrue(StubDataRule.tracked("GlobalSearch"));
        withText(root(), controller.get().getString(R.string.icon_saoyisao)).performClick();
        assertEquals("page://scan", nextPage());
        root().findViewById(R.id.titlebar_message_view).performClick();
        assertEquals("page://trip_message_center_home", nextPage());

        // Stubs the title-bar answer, then a 100 px pull reloads the page, so the clicks below use
        // the configured links and tracking names.
        answer(data, "qua_home", page("null", TITLE_BAR, ENTRY));
        drag(root().findViewById(R.id.home_frg_refresh_view), 100);
        settle();
        assertEquals("Where to?", ((TextView) root().findViewById(R.id.titlebar_search_hint_text)).getText().toString());
        root().findViewById(R.id.titlebar_search_view).performClick();
        assertEquals("page://search_x", nextPage());
        assertTrue(StubDataRule.tracked("SearchX"));
        root().findViewById(R.id.titlebar_message_view).performClick();
        assertEquals("page://msg_x", nextPage());
        assertTrue(StubDataRule.tracked("MsgX"));
        assertEquals(View.VISIBLE, root().findViewById(R.id.titlebar_config_icon_container).getVisibility());
        assertEquals(IMG, ((ZenvelixImageView) root().findViewById(R.id.titlebar_config_icon)).getImageUrl());
        idle(600);
        root().findViewById(R.id.titlebar_config_icon_container).performClick();
        assertEquals("page://voucher", nextPage());
    }

    @Test
    public void eachResumeAsksForTheSearchHint() throws Exception {
        // Two levels of string encoding. The data is a string holding an object whose result is a
        // string holding the hint object, and the page must unwrap both.
        data.put("mtop.trip.search.shade.index.get.json", "{\"data\":" + JSON.toJSONString(
                "{\"result\":" + JSON.toJSONString("{\"hint\":\"West Lake\",\"jumpInfo\":\"page://hint\"}") + "}") + "}");
        controller = start();
        // The first hint request comes from "index" and takes the city from the location stub.
        assertEquals("index", hintRequests().get(0).from);
        assertEquals("Hangzhou", hintRequests().get(0).city);
        assertEquals("West Lake", ((TextView) root().findViewById(R.id.titlebar_search_hint_text)).getText().toString());
        root().findViewById(R.id.titlebar_search_view).performClick();
        assertEquals("page://hint", nextPage());
        // A pause followed by a resume must add exactly one hint request.
        int before = hintRequests().size();
        controller.pause().resume();
        settle();
        assertEquals(before + 1, hintRequests().size());
    }

    @Test
    public void theBadgeAndTheThemeRestyleTheBar() throws Exception {
        // A count of 150 with style 0 must show the capped "99+" bubble.
        data.put("badge.json", "{\"Message_x\":{\"count\":150,\"style\":0}}");
        // A local drawable is wrapped as an image URI so the theme can use it as the navbar
        // background.
        String background = SchemeInfo.wrapRes(R.drawable.ic_home_place_holder);
        data.put("theme.json", "{\"hintColor\":\"#123456\",\"home\":{\"navbarBackgroundImage\":\"" + background
                + "\",\"voucherIcon\":\"https://img.example/voucher.png\"}}");
        answer(data, "qua_home", page("null", TITLE_BAR, ENTRY));
        controller = start();
        TextView bubble = (TextView) root().findViewById(R.id.titlebar_message_bubble_view);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("99+", bubble.getText().toString());

        final View bar = root().findViewById(R.id.navigation_background);
        final android.graphics.drawable.Drawable before = bar.getBackground();
        // Asks for the theme with the stubbed city code. The hint colour and voucher icon must
        // change within 10 ms, while the background is polled.
        ThemeManager.getInstance().request(null, null, "330100");
        idle(10);
        assertEquals(Color.parseColor("#123456"), ((TextView) root().findViewById(R.id.titlebar_search_hint_text)).getCurrentTextColor());
        assertEquals("https://img.example/voucher.png", ((ZenvelixImageView) root().findViewById(R.id.titlebar_config_icon)).getImageUrl());
        awaitTrue(bar, new Runnable() {
            @Override
            public void run() {
                assertNotEquals(before, bar.getBackground());
            }
        });
    }

    @Test
    public void theBannerLoopsEvery3500MsAndItsPagesOpenTheirLinks() throws Exception {
        answer(data, "qua_home", page("null", BANNER, ENTRY));
        controller = start();
        // The banner's pager is the child tagged "ViewPager" in the first HomeBannerView.
        SmoothViewPager pager = find(root(), HomeBannerView.class).findViewWithTag("ViewPager");
        int first = pager.getCurrentItem();
        // Unchanged at 3000 ms and one page further at 4500 ms, which places the step between the
        // two.
        idle(3000);
        assertEquals(first, pager.getCurrentItem());
        idle(1500);
        assertEquals(first + 1, pager.getCurrentItem());
        assertTrue(clickedPages(pager).contains("page://b1"));
    }

    @Test
    public void aBannerWithOneItemDoesNotLoop() throws Exception {
        answer(data, "qua_home", page("null", sec("trip_home_banner", "trip_home_banner_template", 621001,
                "[{'image':'" + IMG + "','href':'page://b1'}]"), ENTRY));
        controller = start();
        SmoothViewPager pager = find(root(), HomeBannerView.class).findViewWithTag("ViewPager");
        // With one item, the adapter holds one page, nothing moves over 8000 ms, and the only
        // clickable link is b1.
        assertEquals(1, pager.getAdapter().getCount());
        idle(8000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Collections.singleton("page://b1"), clickedPages(pager));
    }

    @Test
    public void aCrossingBannerIsInsertedAtItsScreen() throws Exception {
        // The cross-sale banner asks for screen 2 and carries a placeholder city. The test expects
        // its page among the banner pages next to b1, and a sent request whose extraParams carry
        // the located city.
        data.put("tmsService.getTmsContent@bn=cross_sale_home_page.json",
                "{\"banner\":[{\"image\":\"" + IMG + "\",\"href\":\"page://cross\",\"screenNum\":2,\"userLocalCity\":\"x\"}]}");
        answer(data, "qua_home", page("null", BANNER, ENTRY));
        controller = start();
        SmoothViewPager pager = find(root(), HomeBannerView.class).findViewWithTag("ViewPager");
        Set<String> pages = clickedPages(pager);
        assertTrue(pages.toString(), pages.contains("page://cross") && pages.contains("page://b1"));
        boolean asked = false;
        for (FusionMessage message : FusionBus.getInstance(null).getSentMessages()) {
            asked |= String.valueOf(message.getParams().get("extraParams")).contains("\"userLocalCity\":\"Hangzhou\"");
        }
        assertTrue(asked);
    }

    @Test
    public void aCrossingBannerWithOnlyMeReplacesTheOthers() throws Exception {
        // With onlyMe set, the cross-sale page is the only banner page left.
        data.put("tmsService.getTmsContent@bn=cross_sale_home_page.json",
                "{\"banner\":[{\"image\":\"" + IMG + "\",\"href\":\"page://cross\",\"onlyMe\":1}]}");
        answer(data, "qua_home", page("null", BANNER, ENTRY));
        controller = start();
        SmoothViewPager pager = find(root(), HomeBannerView.class).findViewWithTag("ViewPager");
        assertEquals(Collections.singleton("page://cross"), clickedPages(pager));
    }

    @Test
    public void theFlowBannerFlipsEvery4000MsAndTheNewsEvery2500Ms() throws Exception {
        // Each news item's _item_style is a JSON string inside single-quoted JSON, hence the
        // escaped quotes. Every item is built by adding the titles and then the closing brace.
        String news = "{'_item_style':'{\\\"name\\\":\\\"trip_home_travel_headline_content_template\\\",\\\"version\\\":854001}'";
        answer(data, "qua_home", page("null", ENTRY,
                sec("trip_home_flow", "home_weekend_round_banner", 854001,
                        "[{'image':'" + IMG + "','href':'page://f1'},{'image':'" + IMG + "','href':'page://f2'},{'image':'" + IMG + "','href':'page://f3'}]"),
                sec("trip_home_travel_headline", "trip_home_travel_headline_template", 851001,
                        "[" + news + ",'title1':'N1','title2':'N2'}," + news + ",'title1':'N3','title2':'N4'}]")));
        controller = start();
        assertTrue(texts(root()).contains("N1|N2|"));
        SmoothViewPager pager = find(root(), FlowBannerView.class).findViewWithTag("ViewPager");
        NewsViewFlipper flipper = find(root(), NewsViewFlipper.class);
        // the window shows, as on a device; the flipper runs only in a visible window
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        int first = pager.getCurrentItem();
        int news0 = flipper.getDisplayedChild();
        // Timeline: at 2600 ms the news has flipped. At 4100 ms the pager is one page on, and
        // still so at 7700 ms. At 8900 ms it is two pages on.
        idle(2600);
        assertNotEquals(news0, flipper.getDisplayedChild());
        idle(1500);
        assertEquals(first + 1, pager.getCurrentItem());
        idle(3600);
        assertEquals(first + 1, pager.getCurrentItem());
        idle(1200);
        assertEquals(first + 2, pager.getCurrentItem());
    }

    @Test
    public void thePopFrameOpensThePoplayerOrShowsItsNativeFrame() throws Exception {
        // Clears the log so only this start's messages are searched.
        ShadowLog.clear();
        answer(data, "qua_home", page("null", ENTRY, sec("trip_home_notification", "trip_home_notification_anim_template", 710001,
                "[{'config':'{\\\"topPage\\\":\\\"p1\\\"}'}]")));
        controller = start();
        boolean logged = false;
        // Without nativeHandler, the frame's Poplayer attempt must log this error under the
        // "PoplayerUtils" tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PoplayerUtils")) {
            logged |= item.msg.contains("Poplayer reflect encount an error");
        }
        assertTrue(logged);

        // With nativeHandler '1', the native frame shows its image and leaves its view group
        // empty.
        answer(data, "qua_home", page("null", ENTRY, sec("trip_home_notification", "trip_home_notification_anim_template", 710001,
                "[{'nativeHandler':'1','config':'{\\\"topPage\\\":\\\"p1\\\"}'}]")));
        drag(root().findViewById(R.id.home_frg_refresh_view), 100);
        settle();
        PopViewFrame frame = find(root(), PopViewFrame.class);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.imageview_00).getVisibility());
        assertEquals(0, ((ViewGroup) frame.findViewById(R.id.viewgroup_00)).getChildCount());
    }

    @Test
    public void boundViewsShowTheirData() throws Exception {
        String icon = SchemeInfo.wrapRes(R.drawable.ic_home_place_holder);
        answer(data, "qua_home", page("null", ENTRY,
                sec("b", "trip_home_block_main_template", 828001, "[{'bgImage':'" + IMG + "','title':'Main'}]"),
                sec("p", "trip_home_block_product_template", 828001, "[{'title':'Product','price':'9'}]"),
                sec("m", "trip_home_mdd_recommend_travelling_banner", 828001, "[{'avatar':'https://img.example/a.png','title':'Mdd'}]"),
                sec("s", "home_6_6_entry", 854001, "[{'bgColor':'#00ff00','title':'Visa'}]"),
                sec("g", "trip_home_guess_favor_contents2_template_11", 825001,
                        "[{'text':'Icon title','icon':'" + icon + "','activityTagText':'Hot'},{'text':'Plain','activityTag':'" + icon + "'}]")));
        controller = start();
        assertEquals(IMG, find(root(), BackgroundView.class).getImageUrl());
        assertTrue(texts(find(root(), ItemContainerLayout.class)).contains("Product|9|"));
        assertEquals("https://img.example/a.png", find(root(), CircleImageView.class).getImageUrl());
        assertEquals(Color.parseColor("#00ff00"), ((android.graphics.drawable.GradientDrawable) find(root(), RoundCornerBgView.class)
                .getBackground()).getColor().getDefaultColor());
        final TagLayout1111 tags = find(root(), TagLayout1111.class);
        assertEquals("Hot", ((TextView) tags.getChildAt(0)).getText().toString());
        final ImageTextView title = find(root(), ImageTextView.class);
        // the icon loads, then heads the title as an image
        awaitTrue(title, new Runnable() {
            @Override
            public void run() {
                // The expected text starts with a space ahead of the title once the icon is in
                // place.
                assertEquals(" Icon title", title.getText().toString());
            }
        });
        assertTrue(texts(root()).contains("Plain|"));
    }

    @Test
    public void pullingIntoTheFloorOpensItsLink() throws Exception {
        data.put("tmsService.getTmsContent@bn=deep_pull_down.json", "{\"banner\":[{\"image\":\"" + IMG
                + "\",\"href\":\"page://floor\",\"from\":\"2000-01-01 00:00:00\",\"to\":\"2099-01-01 00:00:00\",\"trackName\":\"Floor\",\"spm\":\"181.1.9.1\"}]}");
        answer(data, "qua_home", page("null", ENTRY));
        controller = start();
        TBSwipeRefreshLayout layout = (TBSwipeRefreshLayout) root().findViewById(R.id.home_frg_refresh_view);
        drag(layout, 400);
        assertEquals("page://floor", nextPage());
        assertTrue(StubDataRule.tracked("Floor"));
    }

    @Test
    public void eachRoundCornerKeepsItsOwnColourAndAnEmptyOneTakesALaterColour() throws Exception {
        // The third item's colour is empty, so only the first two colours are checked after the
        // first load.
        answer(data, "qua_home", page("null", ENTRY, sec("s", "home_6_6_entry", 854001,
                "[{'bgColor':'#00ff00','title':'A'},{'bgColor':'#0000ff','title':'B'},{'bgColor':'','title':'C'}]")));
        controller = start();
        assertEquals(Color.parseColor("#00ff00"), roundCornerColour(0));
        assertEquals(Color.parseColor("#0000ff"), roundCornerColour(1));

        // The reload gives the third item a colour, and its existing view must take the red.
        answer(data, "qua_home", page("null", ENTRY, sec("s", "home_6_6_entry", 854001,
                "[{'bgColor':'#00ff00','title':'A'},{'bgColor':'#0000ff','title':'B'},{'bgColor':'#ff0000','title':'C'}]")));
        drag(root().findViewById(R.id.home_frg_refresh_view), 100);
        settle();
        assertEquals(Color.parseColor("#ff0000"), roundCornerColour(2));
    }

    @Test
    public void newBannerItemsReplaceTheShownPages() throws Exception {
        answer(data, "qua_home", page("null", BANNER, ENTRY));
        controller = start();
        SmoothViewPager pager = find(root(), HomeBannerView.class).findViewWithTag("ViewPager");
        // Keeps the pages shown before the update, so the check below can confirm each one was
        // detached.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            old.add(pager.getChildAt(i));
        }
        List<CyclePagerAdapter.BannerItemInfo> items = new ArrayList<CyclePagerAdapter.BannerItemInfo>();
        for (int i = 0; i < 3; i++) {
            items.add(new CyclePagerAdapter.BannerItemInfo(JSON.parseObject("{\"href\":\"page://n" + i + "\"}"),
                    new Template("trip_home_banner_item_template", 550001, R.layout.template_home_banner_item_550001), new Actor()));
        }
        // new items notified to the shown adapter, rather than the adapter set again
        CyclePagerAdapter adapter = (CyclePagerAdapter) pager.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        settle();
        // After the update no old page has a parent, yet the pager holds as many children as
        // before.
        for (View view : old) {
            assertNull(view.getParent());
        }
        assertEquals(old.size(), pager.getChildCount());
    }

    @Test
    public void aBannerDestroyedBeforeItGotItemsLetsGoOfItsReceiver() throws Exception {
        // Inflating the banner template alone registers one HomeBannerView receiver. onDestroy
        // with no items given must remove it again.
        int before = receiversOf(HomeBannerView.class);
        View template = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.template_home_banner_630001, null);
        assertEquals(before + 1, receiversOf(HomeBannerView.class));
        find(template, HomeBannerView.class).onDestroy();
        assertEquals(before, receiversOf(HomeBannerView.class));
    }

    @Test
    public void theNewsFlipperListensForTemplatesWhileAttached() throws Exception {
        String news = "{'_item_style':'{\\\"name\\\":\\\"trip_home_travel_headline_content_template\\\",\\\"version\\\":854001}'";
        answer(data, "qua_home", page("null", ENTRY, sec("trip_home_travel_headline", "trip_home_travel_headline_template", 851001,
                "[" + news + ",'title1':'N1','title2':'N2'}," + news + ",'title1':'N3','title2':'N4'}]")));
        // The flipper's receiver count goes up by one once the page shows it, drops back when it
        // is removed from its parent, and rises again when it is added back at the same index.
        int before = receiversOf(NewsViewFlipper.class);
        controller = start();
        NewsViewFlipper flipper = find(root(), NewsViewFlipper.class);
        assertEquals(before + 1, receiversOf(NewsViewFlipper.class));
        ViewGroup parent = (ViewGroup) flipper.getParent();
        int index = parent.indexOfChild(flipper);
        parent.removeView(flipper);
        assertEquals(before, receiversOf(NewsViewFlipper.class));
        parent.addView(flipper, index);
        assertEquals(before + 1, receiversOf(NewsViewFlipper.class));
    }

    @Test
    public void aCircleImageTakesAShapeWithoutItsOwnSize() throws Exception {
        answer(data, "qua_home", page("null", ENTRY,
                sec("m", "trip_home_mdd_recommend_travelling_banner", 828001, "[{'avatar':'https://img.example/a.png','title':'Mdd'}]")));
        controller = start();
        CircleImageView avatar = find(root(), CircleImageView.class);
        // a plain shape placeholder has no intrinsic size
        avatar.setImageResource(R.drawable.bg_f7f7f7_drawble);
        assertEquals(-1, avatar.getDrawable().getIntrinsicWidth());
    }
}
