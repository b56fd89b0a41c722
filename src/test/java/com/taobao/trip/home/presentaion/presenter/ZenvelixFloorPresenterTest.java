/*
 * Tests the pull-down "floor" banner on the home page. start() writes a real 1x1 green PNG into
 * the stub root and stubs the deep_pull_down content with that image, a link, a title and a
 * from/to time window. It then builds and lays out the page and keeps the first TextView of the
 * head mask as the tip. The tests follow the tip text over time, pull the list by different
 * distances, and check whether a page opens or another home request is sent.
 */
package com.taobao.trip.home.presentaion.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omega.view.head.HomeHeadMaskView;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.taobao.trip.home.HomePageRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixFloorPresenterTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    private HomePageRun run;
    private TextView tip;

    private void start(String from, String to) throws Exception {
        HomeNewPageFragmentTest.prepare(data);
        File image = new File(data.getRoot(), "floor.png");
        FileOutputStream out = new FileOutputStream(image);
        // A real PNG file lets the banner image point at an existing local file.
        Bitmap.createBitmap(new int[]{Color.GREEN}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        data.put("tmsService.getTmsContent@bn=deep_pull_down.json", ("{'banner':[{'id':'f1','image':'" + image.getPath()
                + "','href':'page://floor','title':'Floor!','titleColor':'#ff0000','from':'" + from + "','to':'" + to
                + "','count':1,'trackName':'Floor','spm':'181.9476855.3.1'}]}").replace('\'', '"'));
        data.put(HomeNewPageFragmentTest.HOME, HomeNewPageFragmentTest.page("", HomeNewPageFragmentTest.BANNER,
                HomeNewPageFragmentTest.ENTRY));
        run = new HomePageRun();
        settle();
        run.layout();
        // The tip is the first TextView inside the first HomeHeadMaskView.
        tip = HomePageRun.all(HomePageRun.all(run.page.getView(), HomeHeadMaskView.class).get(0), TextView.class).get(0);
    }

    @Test
    public void theFloorShowsOnceThenOpensItsPageWhenPulledFar() throws Exception {
        start("2000-01-01 00:00:00", "2099-01-01 00:00:00");
        // After 500 ms the tip shows the floor title. After 4 more seconds it is back to the
        // standard refresh-finished text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Floor!", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(run.activity.getString(R.string.uik_refresh_finished1), tip.getText().toString());

        // A 400 px pull opens the floor link and tracks "Floor". The later 150 px pull refreshes
        // without the title coming back.
        run.drag(400);
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        assertEquals("page://floor", intent.getDataString());
        assertTrue(StubDataRule.tracked("Floor"));

        // Shown once: a later load does not show it by itself again.
        run.drag(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(run.activity.getString(R.string.uik_refresh_finished1), tip.getText().toString());
    }

    @Test
    public void outsideItsTimesTheFloorStaysOff() throws Exception {
        // The window starts in 2098, so the floor is inactive now.
        start("2098-01-01 00:00:00", "2099-01-01 00:00:00");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Counts the home requests before the pull. A 400 px pull must then start no page and send
        // exactly one more request, acting as a plain refresh.
        int sent = HomePageRun.requests("zenvelix_home").size();
        run.drag(400);
        assertNull(shadowOf(run.activity).getNextStartedActivity());
        assertEquals(sent + 1, HomePageRun.requests("zenvelix_home").size());
    }
}
