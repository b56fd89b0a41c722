/*
 * Checks HomeHeadMaskView, the layered head above the home list. Its colour strip follows the
 * banner image under a half-paged carousel, an overlay fades as the list scrolls, and a moving
 * layer with the refresh header fades in against the search bar while the list is pulled.
 * halfWayColor builds the page and stores it in run and head, so it must run before the rest of a
 * test uses them. The last test builds the view alone and feeds it banner data directly.
 */
package com.taobao.trip.home.omega.view.head;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;
import com.taobao.trip.home.omegahome.model.NewPageData;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.view.OHorizontalCarouselLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.taobao.trip.home.HomePageRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeHeadMaskViewTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    private HomePageRun run;
    private ViewGroup head;

    /**
     * Writes a 2x2 PNG of one colour under the rule's root and returns its path, giving banner
     * images that load.
     */
    private String png(String name, int color) throws Exception {
        File file = new File(data.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Starts the page with a banner of two images, and pages the banner half way. */
    private int halfWayColor(String first, String second) throws Exception {
        HomeNewPageFragmentTest.prepare(data);
        data.put("omega.template.t_carousel.json", "{\"view\":\"OHorizontalCarouselLayout\"}");
        // Only index 1 keeps the id trip_home_entry; the others are renamed more2 to more29, so
        // the answer holds one entry section among 30.
        String[] sections = new String[30];
        sections[0] = "{'id':'trip_home_banner','template':{'name':'t_carousel','version':1},'items':[{'image':'" + first
                + "'},{'image':'" + second + "'}]}";
        for (int i = 1; i < sections.length; i++) {
            sections[i] = HomeNewPageFragmentTest.ENTRY.replace("trip_home_entry", i == 1 ? "trip_home_entry" : "more" + i);
        }
        data.put(HomeNewPageFragmentTest.HOME, HomeNewPageFragmentTest.page("", sections));
        run = new HomePageRun();
        settle();
        run.layout();
        settle();
        // The mask's first child holds the three layers read here: 0 is the colour strip, 1 the
        // scroll overlay, 2 the moving pull layer.
        head = (ViewGroup) HomePageRun.all(run.page.getView(), HomeHeadMaskView.class).get(0).getChildAt(0);
        OHorizontalCarouselLayout banner = HomePageRun.all(run.list(), OHorizontalCarouselLayout.class).get(0);
        // Dragging by minus half the width leaves the banner half way between its first and second
        // image.
        banner.beginFakeDrag();
        banner.fakeDragBy(-banner.getWidth() / 2f);
        return ((ColorDrawable) head.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void theHeadTakesTheBannerColoursAndFadesOnScrollAndPull() throws Exception {
        // Red 0xFFFF0000 and blue 0xFF0000FF met half way give about 128, or 0x80, in both the red
        // and blue channels, hence 0xFF800080.
        assertEquals(0xFF800080, halfWayColor(png("red.png", Color.RED), png("blue.png", Color.BLUE)));
        View overlay = head.getChildAt(1);
        View moving = head.getChildAt(2);

        // A 15 px scroll puts the overlay at half alpha; scrolling back restores the top before
        // the pull starts.
        run.list().scrollBy(0, 15);
        assertEquals(0.5f, overlay.getAlpha(), 0.001f);
        run.list().scrollBy(0, -15);

        View refresh = run.refreshLayout();
        // A down at y 100 followed by moves to 125 and 130 pulls by 30 px, which is enough to show
        // the moving layer in part.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, 125, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 130, 0));
        float alpha = moving.getAlpha();
        assertTrue(alpha > 0 && alpha < 1);
        // The search bar fades out as the moving layer fades in, so their alphas sum to 1.
        assertEquals(1 - alpha, run.page.getView().findViewById(R.id.home_frg_searchbar).getAlpha(), 0.001f);
        // The refresh header: pull texts from the uik strings.
        TextView tip = HomePageRun.all(moving, TextView.class).get(0);
        assertEquals(run.activity.getString(R.string.uik_pull_to_refresh1), tip.getText().toString());
        // Moving to y 400 pulls far enough for the release text. Lifting there starts the refresh,
        // and settling lets the request finish.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(run.activity.getString(R.string.uik_release_to_refresh1), tip.getText().toString());
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(run.activity.getString(R.string.uik_refreshing1), tip.getText().toString());
        settle();
        assertEquals(run.activity.getString(R.string.uik_refresh_finished1), tip.getText().toString());
    }

    @Test
    public void aBannerImageThatFailsToLoadCountsAsWhite() throws Exception {
        // Neither file exists, so both images fail and the half-way colour is white.
        assertEquals(Color.WHITE, halfWayColor(new File(data.getRoot(), "missing.png").getPath(),
                new File(data.getRoot(), "missing2.png").getPath()));
    }

    /** Home data whose banner shows the given images. */
    private static NewPageData banners(String... images) {
        // Builds page data holding only a banner component, without starting a page, so
        // updateBannerColor can be driven directly.
        OmegaSectionComponent banner = new OmegaSectionComponent();
        banner.currentId = "trip_home_banner";
        // String.join puts the images into one items array; for example, a and b give
        // {"items":[{"image":"a"},{"image":"b"}]}.
        banner.currentSection = JSON.parseObject("{\"items\":[{\"image\":\"" + String.join("\"},{\"image\":\"", images) + "\"}]}");
        NewPageData page = new NewPageData();
        page.components = Collections.singletonList(banner);
        return page;
    }

    @Test
    public void aColourLoadedForEarlierBannersLeavesTheNewOnesAlone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeHeadMaskView mask = new HomeHeadMaskView(activity, new FrameLayout(activity));
        // Three images are sent first, then one green image before any colour has loaded. After
        // settling the strip shows green, so results for the older data do not overwrite the newer
        // colour.
        mask.updateBannerColor(banners(png("red.png", Color.RED), png("blue.png", Color.BLUE), png("yellow.png", Color.YELLOW)));
        mask.updateBannerColor(banners(png("green.png", Color.GREEN)));
        settle();
        View strip = ((ViewGroup) mask.getChildAt(0)).getChildAt(0);
        assertEquals(Color.GREEN, ((ColorDrawable) strip.getBackground()).getColor());
    }
}
