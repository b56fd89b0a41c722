/*
 * Builds an explicit launch intent from system properties and turns each comma-separated extra
 * into a PageSwitchBean, boolean, long or string. Robolectric then takes the activity to resumed,
 * and the main looper runs for a set time so posted work settles. The decor view tree is then used
 * twice: print walks it into indented text, and it is laid out and drawn into a PNG.
 */
package com.taobao.trip.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.trip.common.app.PageSwitchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the README's start command: it launches an activity of the app as a device
 * would (-Dstart.activity, HomeActivity by default, with -Dstart.extras "key=value,..." and the
 * stand-ins' data folder -Dstubs.data), drives it to resumed, prints what the screen shows and
 * saves a screenshot under target/. It is run by name, not as a test of the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.taobao.trip.home.HomeActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        String extras = System.getProperty("start.extras", "");
        // Each pair splits at its first '=', so a value may contain '=' but never a comma. An
        // empty property yields one empty pair, which is skipped like any pair with no '=' or an
        // empty key (eq 0).
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // The checks run in order, so 'days=3' puts Long 3 and 'ratio=0.5' puts the string
            // '0.5'. A digit run beyond long range throws NumberFormatException and ends the run.
            if ("PageSwitchBean".equals(key)) {
                intent.putExtra(key, new PageSwitchBean(value, null));
            } else if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Long.parseLong(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // setup() carries the activity through create, start and resume. A name that is not an
        // Activity subclass fails here with ClassCastException.
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // start.seconds is whole seconds, 2 when unset; delayed messages due within that time run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.seconds", 2)));

        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        print(root, "", tree);
        System.out.println("== " + name + " shows:\n" + tree);

        // Exact specs give the tree its own 1080 by 1920 size, matching the bitmap, instead of
        // depending on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Appends one line per visible view and recurses two spaces deeper; an INVISIBLE or GONE view
     * is dropped with its whole subtree. An id without a resource entry prints as hex, and only
     * non-empty text is shown, e.g. TextView #title "Home".
     */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
