/*
 * Drives VideoSplashActivity with Robolectric's ShadowVideoView, which does not prepare media on
 * its own, so launch acts the player's part. It writes splash.json, sets the activity up and takes
 * the VideoView as the first child of container. It then gives the shadow a duration and calls the
 * prepared listener by hand before idling the looper. setUp first fills a fresh stubs.data folder
 * with splash_config.json, holding maxVideoTime 15, and an empty splash.mp4. Tests then move time
 * with the shared idle helper, fire completion or lifecycle steps through the kept controller and
 * shadow, and check the countdown text, the started intent and the last track.
 */
package com.taobao.trip.splashbiz;

import static com.taobao.trip.splashbiz.ImageSplashActivityTest.HOME;
import static com.taobao.trip.splashbiz.ImageSplashActivityTest.idle;
import static com.taobao.trip.splashbiz.ImageSplashActivityTest.lastTrack;
import static com.taobao.trip.splashbiz.ImageSplashActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.taobao.trip.common.api.TripUserTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoSplashActivityTest {

    /**
     * No countdownTime here: the countdown seen by these tests follows the reported video duration
     * instead.
     */
    static final String SPLASH = "{\"video\":\"https://v.example.com/s/splash.mp4\",\"href\":\"trip://promo\",\"autoOpenHref\":true}";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * Kept so tests can pause and resume the same activity. Each launch replaces controller,
     * activity and video together.
     */
    private ActivityController<VideoSplashActivity> controller;
    private VideoSplashActivity activity;
    private ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        System.setProperty("stubs.data", data.getRoot().getPath());
        TripUserTrack.getInstance().clearRecords();
        // maxVideoTime 15 caps the countdown for long videos, as in the 30000 ms case.
        write("splash_config.json", "{\"maxVideoTime\":15}");
        write("splash.mp4", "");
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(data.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Launches the splash for the item and lets the player report a video of durationMs. */
    private void launch(String splashJson, int durationMs) throws Exception {
        write("splash.json", splashJson);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSplashActivity.class);
        controller = Robolectric.buildActivity(VideoSplashActivity.class, intent).setup();
        activity = controller.get();
        // Assumes the VideoView is the first child of container; any other view here makes
        // Shadow.extract return the wrong shadow.
        View videoView = ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0);
        video = Shadow.extract(videoView);
        video.setDuration(durationMs);
        // The MediaPlayer argument is null, so the activity's prepared listener can only rely on
        // the shadow's duration, not on the player passed in.
        video.getOnPreparedListener().onPrepared(null);
        // Runs whatever onPrepared posted, so the countdown label is set before the assertions
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String countdown() {
        return ((TextView) activity.findViewById(R.id.entry_home_time_tv)).getText().toString();
    }

    @Test
    public void videoPlaysCountsDownAndItsEndOpensHref() throws Exception {
        launch(SPLASH, 8000);
        assertTrue(video.getVideoURIString().endsWith("/splash.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entry_home_ll).getVisibility());
        // The label reads one second more than the whole seconds of video: 8000 ms gives "9秒",
        // 3000 ms gives "4秒", and 30000 ms capped at 15 gives "16秒".
        assertEquals("9秒", countdown());
        idle(1);
        assertEquals("8秒", countdown());
        // Completion arrives long before the countdown ends, and with autoOpenHref it opens the
        // href right away.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("trip://promo", started(activity));
        assertEquals("TimeoutEnterActivityPage", lastTrack());
    }

    @Test
    public void countdownEndGoesHomeWithoutAutoOpen() throws Exception {
        launch("{\"video\":\"splash.mp4\",\"href\":\"trip://promo\"}", 3000);
        assertEquals("4秒", countdown());
        // Four ticks for "4秒"; without autoOpenHref the end of the countdown goes home even though
        // an href exists.
        idle(4);
        assertEquals(HOME, started(activity));
        assertEquals("TimeoutCacheWelcomePage", lastTrack());
    }

    @Test
    public void clickOverlayOpensHref() throws Exception {
        launch(SPLASH, 8000);
        activity.findViewById(R.id.click_view).performClick();
        assertEquals("trip://promo", started(activity));
        assertEquals("ClickEnterActivityPage", lastTrack());
    }

    @Test
    public void skipAndBackGoHome() throws Exception {
        launch(SPLASH, 8000);
        activity.findViewById(R.id.entry_home_ll).performClick();
        assertEquals(HOME, started(activity));
        assertEquals("SkipCacheWelcomePage", lastTrack());

        launch(SPLASH, 8000);
        // true means the back key was consumed; the activity goes home instead of finishing
        // normally.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME, started(activity));
    }

    @Test
    public void videoLongerThanMaxVideoTimeStopsAtTheCap() throws Exception {
        launch(SPLASH, 30000);
        assertEquals("16秒", countdown());
        // After 15 ticks nothing has started; the 16th ends the capped countdown and opens the
        // href, although the 30 s video never completed.
        idle(15);
        assertNull(started(activity));
        idle(1);
        assertEquals("trip://promo", started(activity));
    }

    @Test
    public void resumeAfterPauseGoesHome() throws Exception {
        launch(SPLASH, 8000);
        ((VideoView) ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0)).seekTo(4000);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(4000, (int) ReflectionHelpers.getField(activity, "playPosition"));
        // Ten paused seconds would outlast the 9-second countdown, yet nothing starts, so the
        // countdown does not run while paused.
        idle(10);
        assertNull(started(activity));
        // Resuming after a pause goes straight home and is tracked as a timeout, not as a skip.
        controller.resume();
        assertEquals(HOME, started(activity));
        assertEquals("TimeoutCacheWelcomePage", lastTrack());
    }
}
