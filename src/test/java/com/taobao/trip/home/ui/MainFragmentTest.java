/*
 * Starts HomeActivity under Robolectric, optionally with launch extras, and checks MainFragment's
 * tab host: which tab opens, and how tab clicks, logins, themes, badges, broadcasts and back
 * presses change it. It also checks what gets tracked, requested or started as a result. Before or
 * after start, tests store config, location, login, badge and theme answers in StubDataRule.
 * Requests are read from the FusionBus sent-message log, and idle() after each action runs the
 * main-looper work the action posted before the asserts.
 */
package com.taobao.trip.home.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;
import com.taobao.trip.home.HomeActivity;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.callback.mtop.UploadLocationNet;
import com.taobao.trip.home.presentaion.model.AlertPromotionModel;
import com.taobao.trip.home.tab.HomeTabManager;
import com.taobao.trip.home.utils.HomeSharedPreferences;
import com.taobao.trip.login.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    /**
     * Set by start; main() and tabHost() read the activity from it.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Extras are copied only when given; start(null) launches with a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume; idle(0) then runs what that
        // posted.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock ahead by millis and runs what falls due; idle() then runs
        // anything those tasks posted at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainFragment main() {
        return (MainFragment) controller.get().getCurrentFragment();
    }

    private LazyFragmentTabHost tabHost() {
        return (LazyFragmentTabHost) controller.get().findViewById(android.R.id.tabhost);
    }

    private static String texts(View view) {
        // A TextView is read without a visibility check, but in a group only visible children are
        // visited. Example: a tab holding label Trips and a hidden badge gives "Trips|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    out.append(texts(child));
                }
            }
        }
        return out.toString();
    }

    private static Bundle extras(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void launchShowsFiveTabsWithTheHomeTabSelected() {
        // Turning accessibility on before launch makes the launch track "accessibility".
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        HomeActivity activity = start(null);
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.main_frg_tab_item_container);
        assertEquals(5, bar.getChildCount());
        // The five labels in bar order, each followed by |.
        assertEquals("Home|Discover|Places|Trips|Me|", texts(bar));
        assertEquals("Home", tabHost().getCurrentTabTag());
        assertEquals("home", main().getCurrentPageName());
        assertTrue(StubDataRule.tracked("accessibility"));
    }

    @Test
    public void theInitialTabComesFromTheExtrasAndNewIntents() {
        // The tab_page extra journey_home selects the Journey tab.
        start(extras("tab_page", "journey_home"));
        assertEquals("Journey", tabHost().getCurrentTabTag());

        Bundle bundle = new Bundle();
        // The PageSwitchBean's bundle becomes the Destination fragment's arguments, so destId 9
        // reaches it.
        bundle.putParcelable("PageSwitchBean", new PageSwitchBean("destination_home", extras("destId", "9")));
        controller.newIntent(new Intent().putExtras(bundle));
        assertEquals("Destination", tabHost().getCurrentTabTag());
        assertEquals("9", tabHost().findFragmentByTag("Destination").getArguments().getString("destId"));

        // An unknown page opens the first tab.
        controller.newIntent(new Intent().putExtras(extras("tab_page", "no_such_page")));
        assertEquals("Home", tabHost().getCurrentTabTag());
    }

    @Test
    public void aRecreatedActivityOpensTheSavedTab() {
        start(extras("tab_page", "journey_home"));
        // After a recreate, the saved state brings back the Journey tab instead of the default.
        controller.recreate();
        idle(0);
        assertEquals("Journey", tabHost().getCurrentTabTag());
    }

    @Test
    public void aTabSwitchIsTrackedAndSwapsTheJourneyClassOnConfig() throws Exception {
        start(null);
        tabHost().getIndicatorViewByTag("Discovery").performClick();
        assertEquals("Discovery", tabHost().getCurrentTabTag());
        // A tab switch is tracked under the tab's tag.
        assertTrue(StubDataRule.tracked("Discovery"));

        // A journey_use_h5 value of 1 in the config swaps the Journey tab to its h5 page class.
        data.put("config.trip-home.json", "{\"journey_use_h5\":\"1\"}");
        tabHost().getIndicatorViewByTag("Journey").performClick();
        assertTrue(HomeTabManager.getInstance(controller.get()).isJourneyH5Enabled());
        // The h5 journey page is in a module that this app lacks: its class fails to load.
        assertEquals("Journey", tabHost().getCurrentTabTag());
        assertNull(tabHost().getCurrentTabFragment());
    }

    @Test
    public void theMineTabNeedsALogin() throws Exception {
        data.put("location.json", "{\"latitude\":30.2,\"longtitude\":120.1}");
        data.put("signin.json", "{\"userId\":\"u7\"}");
        // The coarse location permission lets the login upload send the stored coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        start(null);
        // Stored after start, so the badge is read on a later refresh of the tabs.
        data.put("badge.json", "{\"Journey\":{\"count\":3,\"style\":0}}");
        tabHost().getIndicatorViewByTag("Mine").performClick();
        // Mine needs a login, so the tab stays on Home while the login runs.
        assertEquals("Home", tabHost().getCurrentTabTag());
        idle(0);
        assertEquals("u7", LoginManager.getInstance().getUserId());
        assertEquals("page://usercenter_home", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // The upload sends latitude then longitude, joined by a comma.
        assertEquals("30.2,120.1", ((UploadLocationNet.UploadLocationRequest) ((MTopNetTaskMessage<?>) last()).getRequest()).location);
        assertTrue(texts(tabHost().getIndicatorViewByTag("Journey")).contains("3|"));
    }

    @Test
    public void aCancelledLoginKeepsTheHomeTab() {
        start(null);
        // No signin.json is stored, so the login does not complete and nothing opens.
        tabHost().getIndicatorViewByTag("Mine").performClick();
        idle(0);
        assertEquals("Home", tabHost().getCurrentTabTag());
        assertFalse(LoginManager.getInstance().hasLogin());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** A tab page that keeps the last result it was handed. */
    public static class ResultPage extends TripBaseFragment {
        /**
         * Static so the test can read it without a reference to the fragment instance.
         */
        static int requestCode;

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            ResultPage.requestCode = requestCode;
        }
    }

    @Test
    public void anActivityResultReachesTheCurrentTabsPage() {
        HomeActivity activity = start(null);
        // Swaps the Home tab's page class so the current tab is a ResultPage.
        tabHost().updateTabPageClass(java.util.Collections.singletonMap("Home", ResultPage.class.getName()));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // The result for request code 7 is passed down to the current tab's onFragmentResult.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertEquals(7, ResultPage.requestCode);
    }

    @Test
    public void theThemeRestylesTheTabBar() throws Exception {
        // Three levels of escaping: tabbar is a JSON string, and inside it the Destination icon's
        // url is itself a string holding {"destId":"7"}.
        data.put("theme.json", "{\"tabbar\": \"{\\\"tabNormalTextColor\\\":\\\"#112233\\\",\\\"icons\\\":["
                + "{\\\"tabId\\\":\\\"Home\\\",\\\"textNormal\\\":\\\"Go\\\",\\\"textSelected\\\":\\\"Go!\\\",\\\"trackArgs\\\":{\\\"theme\\\":\\\"1\\\"}},"
                + "{\\\"tabId\\\":\\\"Destination\\\",\\\"url\\\":\\\"{\\\\\\\"destId\\\\\\\":\\\\\\\"7\\\\\\\"}\\\"}]}\"}");
        start(null);
        final Intent[] destination = new Intent[1];
        // Catches the local broadcast that hands the Destination tab its new parameters.
        LocalBroadcastManager.getInstance(controller.get()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                destination[0] = intent;
            }
        }, new android.content.IntentFilter("update_destination_tab"));
        // Asks for a theme at longitude 120.1, latitude 30.2 and city code 330100.
        com.zenvelix.thememanager.ThemeManager.getInstance().request(120.1, 30.2, "330100");
        idle(100);
        // The selected Home tab shows its textSelected label, and the theme's trackArgs lead to a
        // "Home" track.
        assertTrue(texts(controller.get().findViewById(R.id.main_frg_tab_item_container)).startsWith("Go!|"));
        assertTrue(StubDataRule.tracked("Home"));
        assertEquals("7", destination[0].getStringExtra("destId"));

        // A theme without icons keeps the default labels.
        data.put("theme.json", "{\"tabbar\": \"{\\\"tabNormalTextColor\\\":\\\"#112233\\\"}\"}");
        com.zenvelix.thememanager.ThemeManager.getInstance().request(120.1, 30.2, "330100");
        idle(100);
        assertTrue(texts(controller.get().findViewById(R.id.main_frg_tab_item_container)).startsWith("Home|"));
    }

    @Test
    public void badgesShowOnTheirTabs() throws Exception {
        data.put("badge.json", "{\"Journey\":{\"count\":120,\"style\":0},\"Mine\":{\"count\":1,\"style\":1},\"Discovery\":{\"count\":0,\"style\":0}}");
        start(null);
        idle(0);
        // A count of 120 in style 0 is capped at 99+.
        assertTrue(texts(tabHost().getIndicatorViewByTag("Journey")).contains("99+"));
        ViewGroup mine = (ViewGroup) tabHost().getIndicatorViewByTag("Mine");
        // In style 1, Mine shows its second child instead of a number.
        assertEquals(View.VISIBLE, mine.getChildAt(1).getVisibility());
        // A count of 0 shows nothing beyond the label.
        assertEquals("Discover|", texts(tabHost().getIndicatorViewByTag("Discovery")));

        // Opening a tab marks its badge as seen.
        tabHost().getIndicatorViewByTag("Journey").performClick();
        idle(0);
        assertEquals("Trips|", texts(tabHost().getIndicatorViewByTag("Journey")));
    }

    @Test
    public void aSecondBackPressWithinOneAndAHalfSecondsExits() throws Exception {
        HomeActivity activity = start(null);
        // The first press is consumed and only toasts.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出飞猪", ShadowToast.getTextOfLatestToast());
        // A real 1.6-second sleep, longer than the 1.5-second window, makes the next press count
        // as a first press again.
        Thread.sleep(1600);
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出飞猪", ShadowToast.getTextOfLatestToast());
        idle(500);
        // A press 500 ms after the last one exits, but finishing waits until the looper has run
        // for another 3000 ms.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        idle(3000);
        assertTrue(activity.isFinishing());
        assertTrue(StubDataRule.tracked("launch_performance"));
    }

    @Test
    public void broadcastsChangeTabsExitAndUploadTheLocationOnLogin() throws Exception {
        HomeActivity activity = start(null);
        Bundle tabData = new Bundle();
        tabData.putString("tabId", "Destination");
        tabData.putString("normalText", "Kyoto");
        tabData.putString("destinationId", "12");
        // A CHANGE_TAB broadcast relabels the Destination tab with normalText.
        activity.sendBroadcast(new Intent("com.taobao.trip.home.action.CHANGE_TAB").putExtra("data", tabData));
        idle(0);
        assertTrue(texts(tabHost().getIndicatorViewByTag("Destination")).startsWith("Kyoto"));

        // The first login success uploads the location.
        data.put("mtop.trip.common.lbs.location.upload.json", "{\"data\":{}}");
        activity.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        idle(0);
        assertEquals("mtop.trip.common.lbs.location.upload", ((MTopNetTaskMessage<?>) last()).getRequest().getClass()
                .getField("API_NAME").get(((MTopNetTaskMessage<?>) last()).getRequest()));
        FusionBus.getInstance(null).clearSentMessages();
        // A second login success sends nothing.
        activity.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        idle(0);
        assertTrue(FusionBus.getInstance(null).getSentMessages().isEmpty());

        // The local exit broadcast finishes the activity after the delay.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.taobao.trip.EXIT_APP_ACTION"));
        idle(3000);
        assertTrue(activity.isFinishing());
    }

    private static FusionMessage last() {
        // Throws if nothing has been sent.
        java.util.List<FusionMessage> sent = FusionBus.getInstance(null).getSentMessages();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theFirstResumeRunsTheAppInitAndTheFirstInstallJump() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a page URL between separators, and the first resume opens it without
        // its query.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "taobaotravel;page://hotel_detail?id=3;sms"));
        // The remote home_tabs value is saved to preferences as the tab config.
        data.put("config.trip-home.json", "{\"home_tabs\":\"{\\\"tabs\\\":[]}\"}");
        Bundle bundle = new Bundle();
        // These extras mark a normal cold launch, so launch performance is tracked.
        bundle.putLong("preNanoTime", System.nanoTime());
        bundle.putBoolean("normalStartApp", true);
        bundle.putLong("realWelcomeTime", 5);
        start(bundle);
        assertEquals("page://hotel_detail", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(StubDataRule.tracked("first_install_jump"));
        assertTrue(StubDataRule.tracked("trip_is_accept_push"));
        assertTrue(StubDataRule.tracked("launch_performance"));
        // The splash service request goes out only after a five-second delay.
        idle(5000);
        boolean splash = false;
        for (FusionMessage message : FusionBus.getInstance(null).getSentMessages()) {
            splash |= "splash_service".equals(message.getService());
        }
        assertTrue(splash);
        assertEquals("{\"tabs\":[]}", HomeSharedPreferences.getString("home_tab_config", null));
    }

    @Test
    public void backFromTheHomeKeyRequestsTheTheme() throws Exception {
        HomeActivity activity = start(null);
        data.put("location.json", "{\"city\":\"杭州\",\"cityCode\":\"330100\",\"latitude\":30.25,\"longtitude\":120.15}");
        data.put("theme@cityCode=330100.json", "{\"tabbar\": \"{\\\"icons\\\":[{\\\"tabId\\\":\\\"Home\\\",\\\"textNormal\\\":\\\"Hi\\\",\\\"textSelected\\\":\\\"Hi\\\"}]}\"}");
        // The homekey reason marks the activity as sent to the background.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        // Coming back to the front requests the theme for the stored city code, so the Home label
        // becomes Hi.
        controller.pause().stop().restart().start().resume();
        idle(100);
        assertTrue(texts(activity.findViewById(R.id.main_frg_tab_item_container)).startsWith("Hi|"));
    }

    @Test
    public void publicCallsOpenThePromotionAndSurviveMissingModules() throws Exception {
        start(null);
        AlertPromotionModel model = new AlertPromotionModel();
        Field bundle = AlertPromotionModel.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        // bundle is private, so an empty Bundle is set on it by reflection.
        bundle.set(model, new Bundle());
        main().alertPromotion(model);
        assertEquals("page://sale_off_random", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // These calls must return without throwing, and the current page name stays home.
        main().praiseGuide("5 stars?");
        main().showPoplayer("home");
        assertEquals("home", main().getCurrentPageName());
    }
}
