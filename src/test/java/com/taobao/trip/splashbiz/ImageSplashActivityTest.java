/*
 * Drives ImageSplashActivity under Robolectric. Each test gets a fresh temporary folder named by
 * the stubs.data property and may write splash.json and splash.png there. It then launches the
 * activity through resume and advances the main looper a second at a time. Results come from the
 * next intent the activity started, reduced by started to a class name or href, and from the name
 * of the last TripUserTrack record. HOME, started, lastTrack and idle are static so
 * VideoSplashActivityTest reuses them.
 */
package com.taobao.trip.splashbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSplashActivityTest {

    static final String HOME = "com.taobao.trip.home.HomeActivity";
    /**
     * autoOpenHref true with countdownTime 3: the label starts at "3秒" and the href opens once
     * three seconds have passed.
     */
    static final String SPLASH = "{\"image\":\"https://img.example.com/s/splash.png\",\"href\":\"trip://promo\","
            + "\"autoOpenHref\":true,\"countdownTime\":3}";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("stubs.data", data.getRoot().getPath());
        // The record list lives in a singleton that outlives each test, so it is emptied here or
        // lastTrack could report an earlier test's event.
        TripUserTrack.getInstance().clearRecords();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    /**
     * Writes the JSON plus a real 8x8 PNG named splash.png, so the image view can end up with a
     * drawable.
     */
    private void writeSplash(String json) throws Exception {
        Files.write(new File(data.getRoot(), "splash.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        FileOutputStream out = new FileOutputStream(new File(data.getRoot(), "splash.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * A null argument leaves the splashItem extra off the intent entirely rather than putting a
     * null value.
     */
    private ImageSplashActivity launch(String splashItemExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSplashActivity.class);
        if (splashItemExtra != null) {
            intent.putExtra("splashItem", splashItemExtra);
        }
        return Robolectric.buildActivity(ImageSplashActivity.class, intent).setup().get();
    }

    /** The next started intent: the home class name or the href. */
    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives null unless
        // the activity started something new.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Going home uses an explicit component, while the href is a data-only intent, so the two
        // cases are told apart by getComponent.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    static String lastTrack() {
        List<TripUserTrack.Record> records = TripUserTrack.getInstance().getRecords();
        return records.isEmpty() ? null : records.get(records.size() - 1).name;
    }

    /** Lets time pass a second at a time, as the countdown ticks. */
    static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void imageCountsDownThenOpensHref() throws Exception {
        writeSplash(SPLASH);
        ImageSplashActivity activity = launch(null);
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_image)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_entry_home_ll).getVisibility());
        TextView time = (TextView) activity.findViewById(R.id.splash_entry_home_time_tv);
        assertEquals("3秒", time.getText().toString());
        // One tick moves "3秒" to "2秒" with nothing started yet; two more ticks reach zero and open
        // the href.
        idle(1);
        assertEquals("2秒", time.getText().toString());
        assertNull(started(activity));
        idle(2);
        assertEquals("trip://promo", started(activity));
        assertEquals("TimeoutEnterActivityPage", lastTrack());
    }

    @Test
    public void tapOpensHrefAndSkipGoesHome() throws Exception {
        writeSplash(SPLASH);
        ImageSplashActivity activity = launch(null);
        activity.findViewById(R.id.splash_image).performClick();
        assertEquals("trip://promo", started(activity));
        assertEquals("ClickEnterActivityPage", lastTrack());

        // A second launch in the same test starts from the records already logged, which is fine
        // because lastTrack reads only the newest one.
        activity = launch(null);
        activity.findViewById(R.id.splash_entry_home_ll).performClick();
        assertEquals(HOME, started(activity));
        assertEquals("SkipCacheWelcomePage", lastTrack());
        // Five seconds outlast the three-second countdown; a null result shows that skipping left
        // no later start behind.
        idle(5);
        assertNull(started(activity));
    }

    @Test
    public void noSplashGoesHome() {
        // Without splash.json the activity goes home during setup itself, before any time passes.
        ImageSplashActivity activity = launch(null);
        assertEquals(HOME, started(activity));
        assertEquals("ExceptionEnterHomePage", lastTrack());
    }

    @Test
    public void noHrefGoesHomeOnTapAndAtTheEnd() throws Exception {
        // Without href, both the tap and the countdown end go home; countdownTime 1 lets a single
        // tick finish it.
        writeSplash("{\"image\":\"splash.png\",\"autoOpenHref\":true,\"countdownTime\":1}");
        ImageSplashActivity activity = launch(null);
        activity.findViewById(R.id.splash_image).performClick();
        assertEquals(HOME, started(activity));
        assertEquals("ClickEnterHomePage", lastTrack());

        activity = launch(null);
        idle(1);
        assertEquals(HOME, started(activity));
        assertEquals("TimeoutCacheWelcomePage", lastTrack());
    }

    @Test
    public void unparseableExtraFallsBackToCurrentSplash() throws Exception {
        writeSplash("{\"image\":\"splash.png\",\"href\":\"trip://promo\",\"countdownTime\":2}");
        // "{not json" cannot be parsed, and the "2秒" label comes from countdownTime 2 in
        // splash.json, which shows the file is used instead.
        ImageSplashActivity activity = launch("{not json");
        assertEquals("2秒", ((TextView) activity.findViewById(R.id.splash_entry_home_time_tv)).getText().toString());
        idle(2);
        // Not autoOpenHref: the end of the countdown goes home.
        assertEquals(HOME, started(activity));
    }
}
