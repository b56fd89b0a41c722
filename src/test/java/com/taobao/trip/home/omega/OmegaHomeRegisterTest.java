/*
 * Loads a home page of three sections through HomePageRun and checks that the views named by their
 * templates are built and run. These are a vertical carousel that rotates on its own timer, a head
 * text view with an icon span, and an entry icon given only by file name. Templates and the page
 * answer go into the stub data first. The page is then started, settled, laid out and settled
 * again, so the views exist before they are inspected.
 */
package com.taobao.trip.home.omega;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.R;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omega.view.OVerticalCarouselLayout;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;
import com.zenvelix.anroid.omega.view.OImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OmegaHomeRegisterTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    /**
     * Returns the index of the first visible child, or -1 when none is visible, so the carousel's
     * current page can be read.
     */
    private static int shown(OVerticalCarouselLayout flipper) {
        for (int i = 0; i < flipper.getChildCount(); i++) {
            if (flipper.getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void registeredViewsBuildAndRunAndLocalImagesResolve() throws Exception {
        // Writes a 2x2 red PNG under the rule's root, so the head icon URL points at a real local
        // file.
        File icon = new File(data.getRoot(), "icon.png");
        FileOutputStream out = new FileOutputStream(icon);
        Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Each template maps a name used in the answer to a view class; the t_entry object has no
        // view key.
        data.put("omega.template.t_entry.json", "{}");
        data.put("omega.template.t_flip2.json", "{\"view\":\"OVerticalCarouselLayout\"}");
        data.put("omega.template.t_icon.json", "{\"view\":\"OHomeHeadIconTextView\"}");
        // Section order fixes list positions: the entry at 0, the two-item news carousel at 1, the
        // head at 2.
        data.put(HomeNewPageFragmentTest.HOME, HomeNewPageFragmentTest.page("", HomeNewPageFragmentTest.ENTRY,
                "{'id':'news','oRotateTime':'1000','template':{'name':'t_flip2','version':1},'items':[{'title':'A'},{'title':'B'}]}",
                "{'id':'head','oText':'Hello','oIconUrl':'" + icon.getPath() + "','oIconWidth':'20','oIconHeight':'20',"
                        + "'template':{'name':'t_icon','version':1}}"));
        HomePageRun run = new HomePageRun();
        HomePageRun.settle();
        run.layout();
        HomePageRun.settle();

        OVerticalCarouselLayout flipper = HomePageRun.all(run.list(), OVerticalCarouselLayout.class).get(0);
        assertEquals(0, shown(flipper));
        // oRotateTime is 1000 ms, so idling 1100 ms covers one rotation and moves the carousel
        // from child 0 to child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, shown(flipper));

        TextView head = (TextView) ((android.view.ViewGroup) run.list().getChildAt(2)).getChildAt(0);
        assertTrue(head.getText().toString().endsWith("Hello"));
        // The icon is drawn as one ImageSpan at the start of the text, ahead of Hello.
        assertEquals(1, ((Spanned) head.getText()).getSpans(0, 1, ImageSpan.class).length);

        OImageView image = HomePageRun.all(run.list().getChildAt(0), OImageView.class).get(0);
        // The entry icon zenvelix_home_kk_flight.png resolves to the bundled drawable of that
        // name, wrapped as a resource URL.
        assertEquals(SchemeInfo.wrapRes(R.drawable.zenvelix_home_kk_flight), image.getImageUrl());
        assertNotNull(image.getDrawable());
    }
}
