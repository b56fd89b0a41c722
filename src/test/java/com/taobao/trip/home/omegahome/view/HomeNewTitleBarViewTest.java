/*
 * Tests the new home page's title bar through HomePageRun. Each test first fills the stub data and
 * then calls start(), which builds the page and keeps the bar found by id. The tests click the
 * bar's controls and use open() to check the tracked spm and the page that was launched. They also
 * cover the search-hint request made on resume, how message badges are shown, and the bar fading
 * in as the list scrolls.
 */
package com.taobao.trip.home.omegahome.view;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;
import com.taobao.trip.home.presentaion.mtop.QuerySearchLabelData;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.taobao.trip.home.HomePageRun.settle;
import static com.taobao.trip.home.omegahome.HomeNewPageFragmentTest.BANNER;
import static com.taobao.trip.home.omegahome.HomeNewPageFragmentTest.ENTRY;
import static com.taobao.trip.home.omegahome.HomeNewPageFragmentTest.HOME;
import static com.taobao.trip.home.omegahome.HomeNewPageFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNewTitleBarViewTest {

    /**
     * Title-bar config shared by the tests. It sets a search bar with a label and href, voice
     * search with its own href and spm, and a card-center icon. One test removes the voice href to
     * reach the default page.
     */
    private static final String TITLEBAR = "'trip_home_titlebar':[{'searchBar':{'label':'Config hint','href':'https://h5.example/search'},"
            + "'voiceSearch':{'show':'1','href':'page://voice_x','spm':'181.9476855.6779798.9700'},"
            + "'cardCenter':{'image':'card.png','href':'page://card_center','trackName':'Card','spm':'181.9476855.6779798.9701'}}]";
    /**
     * Stub key that answers the search-hint request.
     */
    private static final String SHADE = "mtop.trip.search.shade.index.get.json";

    @Rule
    public StubDataRule data = new StubDataRule();

    private HomePageRun run;
    private HomeNewTitleBarView bar;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the stub data and the camera and record-audio permissions are
        // in place before any page is built.
        HomeNewPageFragmentTest.prepare(data);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Builds a page from the given title-bar section plus BANNER and ENTRY. The bar field is set
     * only after the page settles, so call this before using bar.
     */
    private void start(String titlebar) throws Exception {
        data.put(HOME, page(titlebar, BANNER, ENTRY));
        run = new HomePageRun();
        settle();
        bar = (HomeNewTitleBarView) run.page.getView().findViewById(R.id.home_frg_searchbar);
    }

    /** Clicks the view and gives the page it opened, after checking the click was tracked with that spm. */
    private String open(View view, String spm) {
        view.performClick();
        // Keeps the last record that has a non-null spm, so records without an spm do not hide the
        // click's record. If none has one, last stays null and the check below fails the test.
        TripUserTrack.Record last = null;
        for (TripUserTrack.Record record : TripUserTrack.getInstance().getRecords()) {
            last = record.spm != null ? record : last;
        }
        assertEquals(spm, last.spm);
        android.content.Intent intent = shadowOf(run.activity).getNextStartedActivity();
        return intent.getDataString() + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
    }

    private ZenvelixSearchBar searchBar() {
        return HomePageRun.all(bar, ZenvelixSearchBar.class).get(0);
    }

    @Test
    public void theButtonsOpenTheirPagesAndAreTracked() throws Exception {
        start(TITLEBAR);
        // The scan button is the first IconFontTextView inside the bar.
        IconFontTextView scan = HomePageRun.all(bar, IconFontTextView.class).get(0);
        assertEquals("page://scan", open(scan, "181.9476855.6779798.9641"));
        assertEquals("page://trip_message_center_home", open(bar.findViewById(R.id.titlebar_message_view), "181.9476855.6779798.9642"));
        // The search bar opens a webview, with the config href passed as the url extra.
        assertEquals("page://act_webview https://h5.example/search", open(searchBar(), "181.9476855.6779798.9640"));
        assertEquals("page://voice_x", open(searchBar().getVoiceIcon(), "181.9476855.6779798.9700"));
        assertEquals("page://card_center", open(bar.findViewById(R.id.titlebar_config_icon_container), "181.9476855.6779798.9701"));
    }

    @Test
    public void eachResumeAsksForTheSearchHint() throws Exception {
        // The result value is the hint object serialized as a string. Its double quotes become
        // single quotes to match the single-quoted stubs.
        data.put(SHADE, HomePageRun.answer("{'result':" + com.alibaba.fastjson.JSON.toJSONString(
                "{\"hint\":\"West Lake\",\"jumpInfo\":\"https://h5.example/west\"}").replace('"', '\'') + "}"));
        start(TITLEBAR);
        // A pause followed by a resume must send a new hint request. settle() lets its answer
        // arrive before the hint is checked.
        run.controller.pause().resume();
        settle();
        assertEquals("West Lake", searchBar().getInputEditText().getHint().toString());
        assertEquals("page://act_webview https://h5.example/west", open(searchBar(), "181.9476855.6779798.9640"));
        // The last sent request is taken as the hint request, and it must carry the city.
        Object request = HomePageRun.sentRequests().get(HomePageRun.sentRequests().size() - 1);
        assertEquals("Hangzhou", ((QuerySearchLabelData.Request) request).city);
    }

    @Test
    public void withoutAHintAnswerTheConfigStaysAndVoiceOpensItsDefault() throws Exception {
        start(TITLEBAR.replace("'href':'page://voice_x',", ""));
        run.controller.pause().resume();
        settle();
        // No SHADE answer is stubbed here, so the hint keeps the config label.
        assertEquals("Config hint", searchBar().getInputEditText().getHint().toString());
        assertEquals("page://voice_assistant", open(searchBar().getVoiceIcon(), "181.9476855.6779798.9645"));
    }

    @Test
    public void messageNodesShowAsABubbleOrADot() throws Exception {
        // A count of 120 with style 0 shows a bubble whose text is capped at "99+".
        data.put("badge.json", "{\"Message_box\":{\"count\":120,\"style\":0}}");
        start("");
        TextView bubble = (TextView) bar.findViewById(R.id.titlebar_message_bubble_view);
        View dot = bar.findViewById(R.id.titlebar_message_redpoint_view);
        assertEquals("99+", bubble.getText().toString());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // Style 1 switches to the red dot and hides the bubble. Refreshing "Message_*" makes the
        // badge manager read badge.json again.
        data.put("badge.json", "{\"Message_box\":{\"count\":3,\"style\":1}}");
        BadgeManager.getInstance().refresh("Message_*");
        settle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.GONE, bubble.getVisibility());

        // A count of 0 hides both the dot and the bubble.
        data.put("badge.json", "{\"Message_box\":{\"count\":0,\"style\":0}}");
        BadgeManager.getInstance().refresh("Message_*");
        settle();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void scrollingFadesInTheBarAndBlendsItsIcons() throws Exception {
        // Thirty sections: a banner first, then the real entry, then copies renamed more2 to
        // more29. This gives a list tall enough to scroll with distinct section ids.
        String[] sections = new String[30];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = i == 0 ? BANNER : ENTRY.replace("trip_home_entry", i == 1 ? "trip_home_entry" : "more" + i);
        }
        data.put(HOME, page("", sections));
        run = new HomePageRun();
        settle();
        bar = (HomeNewTitleBarView) run.page.getView().findViewById(R.id.home_frg_searchbar);
        // The page is laid out before scrolling, so scrollBy moves real rows.
        run.layout();
        View background = bar.findViewById(R.id.navigation_background);
        IconFontTextView scan = HomePageRun.all(bar, IconFontTextView.class).get(0);
        // At the top the bar background is fully transparent.
        assertEquals(0f, background.getAlpha(), 0.001f);

        // After 15 px the alpha is 0.5 and the scan icon is grey 0xFF9E9E9E. After 75 px in total,
        // the alpha is 1 and the icon is #3D3D3D.
        run.list().scrollBy(0, 15);
        assertEquals(0.5f, background.getAlpha(), 0.001f);
        assertEquals(0xFF9E9E9E, scan.getCurrentTextColor());
        run.list().scrollBy(0, 60);
        assertEquals(1f, background.getAlpha(), 0.001f);
        assertEquals(Color.parseColor("#3D3D3D"), scan.getCurrentTextColor());
    }
}
