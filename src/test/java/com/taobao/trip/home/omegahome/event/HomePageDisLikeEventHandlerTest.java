/*
 * Checks the dislike flow of guess-you-like cells. Tapping a cell's dislike control shows
 * HomeDislikeView, and confirming either swaps the item for a held-back one or, when none is held,
 * only shows a toast. dislikeFirstGuess loads the page, loads one guess page and drives both taps;
 * the tests then read the sections, toasts and sent requests. The last test calls the handler on a
 * bare view outside any page.
 */
package com.taobao.trip.home.omegahome.event;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import com.taobao.trip.home.HomePageRun;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.omegahome.HomeNewPageFragmentTest;
import com.taobao.trip.home.omegahome.net.FeedBackDislikeNet;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.taobao.trip.home.omegahome.view.HomeDislikeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.taobao.trip.home.HomePageRun.settle;
import static com.taobao.trip.home.omegahome.HomeNewPageFragmentTest.guess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageDisLikeEventHandlerTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    /** Starts the page with a first guess-you-like page of count items, and taps the dislike of the first. */
    private HomeDislikeView dislikeFirstGuess(int count) throws Exception {
        HomeNewPageFragmentTest.prepare(data);
        data.put(HomeNewPageFragmentTest.HOME, HomeNewPageFragmentTest.page("", HomeNewPageFragmentTest.BANNER,
                HomeNewPageFragmentTest.ENTRY));
        HomePageRun run = new HomePageRun();
        settle();
        run.layout();
        settle();
        data.put(HomeNewPageFragmentTest.GUESS, guess(count, "0"));
        // Page 1 answers with no items and bottom 1, so only the first guess page supplies cells
        // and held items.
        data.put("mtop.trip.ssif.pattern.home@args={\"pagenum\":1}.json", guess(0, "1"));
        run.drag(-400);
        run.layout();
        // Child 2 is the first guess cell, after banner and entry; its second clickable view opens
        // the dislike view.
        List<View> clickable = HomePageRun.clickable(run.list().getChildAt(2));
        clickable.get(1).performClick();
        HomeDislikeView dislike = HomePageRun.all(run.list().getChildAt(2), HomeDislikeView.class).get(0);
        assertEquals(View.VISIBLE, dislike.getVisibility());
        assertTrue(StubDataRule.tracked("Dislike"));
        // Confirms the dislike; idling 2 s lets delayed work run before settling.
        dislike.getDislikeBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return dislike;
    }

    @Test
    public void aDislikeSwapsTheItemForAPendingOneAndSendsFeedback() throws Exception {
        // Of 12 items, 0 and 1 are shown and 2 to 11 are held back, so Item 0 at index 2 is
        // replaced by Item 2.
        HomeDislikeView dislike = dislikeFirstGuess(12);
        assertEquals(View.GONE, dislike.getVisibility());
        assertEquals("Item 2", HomeDataUtils.getSectionComponents().get(2).currentSection.getString("title"));
        assertEquals("好的，主人，我知道了~", ShadowToast.getTextOfLatestToast());
        assertTrue(StubDataRule.tracked("dislike_button"));
        Object last = null;
        for (Object request : HomePageRun.sentRequests()) {
            last = request instanceof FeedBackDislikeNet.Request ? request : last;
        }
        // The loop keeps the last dislike feedback request, whose values hold the itemId of the
        // disliked item, id0.
        assertEquals("id0", ((FeedBackDislikeNet.Request) last).extParams.getString("values"));
    }

    @Test
    public void aDislikeWithNoPendingItemOnlyToasts() throws Exception {
        // With 2 items both are shown and none is held back, so Item 0 stays and only the toast
        // appears.
        dislikeFirstGuess(2);
        assertEquals("Item 0", HomeDataUtils.getSectionComponents().get(2).currentSection.getString("title"));
        assertEquals("哎呀，不喜欢爆棚了~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClickOutsideAnyDislikeContainerShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View item = new View(activity);
        content.addView(item);
        // The bare view has no dislike container above it, so no HomeDislikeView is added to the
        // content.
        new HomePageDisLikeEventHandler().handleEvent(item, new JSONObject(), 0);
        assertEquals(0, HomePageRun.all(content, HomeDislikeView.class).size());
    }
}
