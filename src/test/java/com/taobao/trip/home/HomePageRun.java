package com.taobao.trip.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;
import com.taobao.trip.home.omegahome.HomeNewPageFragment;
import com.taobao.trip.home.omegahome.net.QueryNewHomeData;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.commonui.tbrefreshview.HomeTBSwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the home activity as the app does, with its home tab page, and drives what it runs. */
public class HomePageRun {

    public final ActivityController<HomeActivity> controller;
    public final HomeActivity activity;
    public final HomeNewPageFragment page;

    public HomePageRun() {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        LazyFragmentTabHost tabHost = (LazyFragmentTabHost) activity.findViewById(android.R.id.tabhost);
        page = (HomeNewPageFragment) tabHost.findFragmentByTag("Home");
    }

    /** An mtop answer whose data is the given JSON (single quotes allowed) as a string. */
    public static String answer(String json) {
        return "{\"data\":" + JSON.toJSONString(json.replace('\'', '"')) + "}";
    }

    /** Lets the main looper, the executor, downloads and image loads run until they are done. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StubDataRule.awaitExecutor();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the shared executor back until the latch is counted down: the page's requests wait. */
    public static CountDownLatch holdExecutor() {
        final CountDownLatch latch = new CountDownLatch(1);
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return latch;
    }

    /** The ids of the sections that the list holds. */
    public static List<String> sections() {
        List<String> ids = new ArrayList<String>();
        for (OmegaSectionComponent component : HomeDataUtils.getSectionComponents()) {
            ids.add(component.currentId);
        }
        return ids;
    }

    /** The home data requests sent so far with that name. */
    public static List<QueryNewHomeData.Request> requests(String name) {
        List<QueryNewHomeData.Request> list = new ArrayList<QueryNewHomeData.Request>();
        for (Object request : sentRequests()) {
            if (request instanceof QueryNewHomeData.Request && name.equals(((QueryNewHomeData.Request) request).name)) {
                list.add((QueryNewHomeData.Request) request);
            }
        }
        return list;
    }

    public static List<Object> sentRequests() {
        List<Object> list = new ArrayList<Object>();
        for (FusionMessage message : FusionBus.getInstance(null).getSentMessages()) {
            if (message instanceof MTopNetTaskMessage) {
                list.add(((MTopNetTaskMessage<?>) message).getRequest());
            }
        }
        return list;
    }

    public RecyclerView list() {
        return all(page.getView(), RecyclerView.class).get(0);
    }

    public HomeTBSwipeRefreshLayout refreshLayout() {
        return (HomeTBSwipeRefreshLayout) page.getView().findViewById(R.id.home_frg_refresh_view);
    }

    /** Lays the window out at a phone's size, as a frame would. */
    public void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger dragged over the refresh layout by dy pixels (down when positive). */
    public void drag(float dy) throws InterruptedException {
        View view = refreshLayout();
        float from = dy > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, from, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 200, from + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, from + dy, 0));
        settle();
    }

    /** The views under root that take clicks, in tree order. */
    public static List<View> clickable(View root) {
        List<View> found = new ArrayList<View>();
        for (View view : all(root, View.class)) {
            if (view.hasOnClickListeners()) {
                found.add(view);
            }
        }
        return found;
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
