/*
 * Shows a looping, auto-scrolling banner carousel whose pages are built from JSON items, each
 * paired with a rendering template and the shared Actor. bindData or bindAllData stores the items,
 * builds the pager adapter through setupBanner and then asks a BannerPresenter for a
 * crossing-market banner, which updateCrossingMarketBanner splices into the stored list before the
 * adapter is refilled. A local broadcast receiver, registered when the view is created and
 * unregistered in onDestroy, rebuilds the carousel when a template download matches a recorded
 * version. Lifecycle callbacks and window attach/detach start and stop auto-scroll.
 */
package com.taobao.trip.home.template.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.widget.FrameLayout;
import com.zenvelix.commonui.viewpagerindicator.ZenvelixCircleIndicator;
import com.taobao.puti.Actor;
import com.taobao.puti.Template;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.presentaion.BannerView;
import com.taobao.trip.home.presentaion.model.CrossingMarketModel;
import com.taobao.trip.home.presentaion.presenter.BannerPresenter;
import com.taobao.trip.home.template.BindListDataView;
import com.taobao.trip.home.template.LifeCycleStatu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBannerView extends FrameLayout implements BannerView, BindListDataView, LifeCycleStatu {

    public static final String TAG = "HomeBannerView";
    private BannerPresenter presenter;
    private SmoothViewPager viewPager;
    private ZenvelixCircleIndicator indicator;

    /**
     * Last bound items and actor, kept so the receiver and updateCrossingMarketBanner can rebuild
     * pages; updateCrossingMarketBanner inserts into this same list rather than a copy.
     */
    private List<JSONObject> dataList;
    private Actor actor;

    /**
     * Fixed templates for three known _item_style values; resolveTemplate checks this map before
     * any other rule.
     */
    private static HashMap<String, Template> templateMap = new HashMap<>();

    static {
        templateMap.put("trip_home_banner_shoujiao_hotel_view", new Template("trip_home_banner_item_hotel_template", 821001, ""));
        templateMap.put("trip_home_banner_shoujiao_domestic_flight_view", new Template("trip_home_banner_domestic_flight_template", 821001, ""));
        templateMap.put("trip_home_banner_shoujiao_inter_flight_view", new Template("trip_home_banner_inter_flight_template", 821001, ""));
    }

    public HomeBannerView(Context context) {
        this(context, null);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs once per construction; the receiver listens only for the template-download action on
     * the local broadcast manager of StaticContext's context, so onDestroy must unregister it.
     */
    protected final void init() {
        this.presenter = new BannerPresenter();
        if(null == receiver){
            receiver = new TemplateBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_puti_templet_download_success");
            LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(receiver, filter);
        }
    }

    /**
     * Pairs each non-null item with its resolved template and the actor; null entries are skipped,
     * so page positions can differ from list indices. A null list or null actor gives an empty
     * list rather than null.
     */
    private List<CyclePagerAdapter.BannerItemInfo> buildBannerItems(
            List<JSONObject> jsonObjects,
            Actor actor) {
        List<CyclePagerAdapter.BannerItemInfo> bannerItemInfoList = new ArrayList<>(7);
        if (jsonObjects != null && actor != null) {
            int length = jsonObjects.size();
            for (int i = 0; i < length; ++i) {
                JSONObject itemData = jsonObjects.get(i);
                if (itemData != null) {
                    Template template = resolveTemplate(itemData);
                    bannerItemInfoList.add(new CyclePagerAdapter.BannerItemInfo(itemData, template, actor));
                }
            }
        }

        return bannerItemInfoList;
    }

    /**
     * Template choice in order: a templateMap hit on _item_style, then a fixed crossing-market
     * template for CrossingMarketModel items, then the style string parsed as a JSON Template,
     * otherwise the default banner template. For example an unknown style that is not valid JSON
     * logs the parse error and falls back to the default.
     */
    private Template resolveTemplate(JSONObject itemData) {
        String styleName = itemData.getString("_item_style");
        Template template = null;
        if (!TextUtils.isEmpty(styleName)) {
            template = templateMap.get(styleName);
        }

        if (template != null) {
            return template;
        } else if (itemData instanceof CrossingMarketModel) {
            template = new Template("trip_home_crossing_banner_item_template", 610001, R.layout.template_home_crossing_banner_item_610001);
        } else {
            try {
                template = JSON.parseObject(styleName, Template.class);
            } catch (Throwable t) {
                TLog.w("HomeBannerView", t);
            } finally {
                // Runs after both a failed parse and a parse that yields null, so resolveTemplate
                // never returns null.
                if (template == null) {
                    template = new Template("trip_home_banner_item_template", 550001, R.layout.template_home_banner_item_550001);
                }
            }
        }
        return template;
    }


    /**
     * Finds the pager by its "ViewPager" tag on first use and does nothing if it is missing, so no
     * banner appears without that tag. Each call replaces the adapter with a fresh one built from
     * the given items.
     */
    private void setupBanner(List<JSONObject> jsonObjects, Actor actor) {
        if (this.viewPager == null) {
            View child = ViewUtils.findViewByTag(this, "ViewPager");
            if (child == null || !(child instanceof SmoothViewPager))
                return;

            this.viewPager = (SmoothViewPager) child;
        }
        // Auto-scroll is halted while the adapter is swapped and restarted at the end with the
        // same 3500 ms interval set here.
        viewPager.stopAutoScroll();
        viewPager.setScrollDurationFactor(2);
        viewPager.setInterceptTouch(true);
        viewPager.setInterval(3500L);
        List<CyclePagerAdapter.BannerItemInfo> bannerItemInfoList = buildBannerItems(jsonObjects, actor);

        int count = bannerItemInfoList == null ? 0 : bannerItemInfoList.size();

        CyclePagerAdapter adapter = new CyclePagerAdapter(bannerItemInfoList);
        // The adapter shares this view's version map, the same map the receiver checks before
        // rebuilding.
        adapter.setTemplateVersions(templateVersions);
        viewPager.setAdapter(adapter);

        // Without a tagged indicator the carousel still gets its touch listener and auto-scroll.
        if (this.indicator == null) {
            View child = ViewUtils.findViewByTag(this, "PageIndicator");
            if (child instanceof ZenvelixCircleIndicator) {
                this.indicator = (ZenvelixCircleIndicator) child;
                indicator.setIndicatorRadius(BaseScreenCalculate.calculate(6));
            }
        }
        if (indicator != null) {
            indicator.setRealCount(count);
            indicator.setViewPager(this.viewPager);
        }

        // Holding or dragging the carousel pauses auto-scroll; lifting or cancelling the gesture
        // resumes it.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        viewPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.startAutoScroll();
                        break;

                }
                // Returning false leaves the event to the pager, so swipes still page normally.
                return false;
            }
        });

        viewPager.startAutoScroll(3500L);

    }


    /**
     * Stores the items and actor before building pages so later rebuilds reuse them.
     */
    public void bindAllData(List<JSONObject> jsonObjects, Actor actor) {
        this.dataList = jsonObjects;
        this.actor = actor;
        setupBanner(jsonObjects, actor);

        // Requested only after setupBanner, since updateCrossingMarketBanner ignores a reply while
        // the pager or actor is still null.
        this.presenter.setBannerView(this);
        this.presenter.requestBanner();
    }

    public void onStart() {

    }

    @Override
    public void onResume() {
        if (viewPager != null)
            viewPager.startAutoScroll(3500);
    }

    @Override
    public void onPause() {
        if (viewPager != null)
            viewPager.stopAutoScroll();
    }

    @Override
    public void onStop() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        // The receiver is registered in the constructor, so it goes even when no pager was found.
        try {
            if(null != receiver){
                LocalBroadcastManager.getInstance(StaticContext.context()).unregisterReceiver(receiver);
            }
        } catch (Throwable t) {
            TLog.w(TAG, t);
        }
    }

    /**
     * Attaching resumes auto-scroll and detaching pauses it, so the timer is stopped whenever the
     * view leaves the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }

    /**
     * Null data is ignored, leaving the current pages and presenter untouched.
     */
    @Override
    public void bindData(List<JSONObject> data, Actor actor) {
        TLog.d(TAG, "home banner-->>>>>>>>>>>>>>>>>>");
        if (data != null) {
            TLog.d(TAG, "home banner-->>>>>>>>>>>>>>>>>>" + data);
            bindAllData(data, actor);
        }
    }

    /**
     * Needs a bound pager and actor, otherwise the model is dropped. An onlyMe model replaces
     * every item; any other model is inserted at its screen index.
     */
    @Override
    public void updateCrossingMarketBanner(CrossingMarketModel model) {
        if (viewPager != null && actor != null && model != null) {
            int dataIndex = model.getScreenIndex();
            List<JSONObject> list = dataList;
            // When nothing was bound, the model goes into a new list that is not stored back in
            // dataList.
            if (list == null)
                list = new ArrayList<>();
            if (model.isOnlyMe()) {
                list.clear();
                list.add(model);
            } else {
                // Screen index 1 with three items inserts at position 1; index 5 with three items
                // appends at the end.
                if (dataIndex < list.size())
                    list.add(dataIndex, model);
                else
                    list.add(model);
            }
            List<CyclePagerAdapter.BannerItemInfo> bannerItems = buildBannerItems(list, actor);
            // Taken before setItems, which appends copies to a list of two.
            int count = bannerItems.size();
            CyclePagerAdapter adapter = (CyclePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                adapter.setItems(bannerItems);
                // Set again rather than notified: the pager keeps its pages for a list of one or
                // two, so an onlyMe banner would never show.
                viewPager.setAdapter(adapter);
            }

            if (indicator != null) {
                indicator.setRealCount(count);
                indicator.setViewPager(viewPager);
            }
        }
    }

    /**
     * Template name to version; shared with every adapter this view builds and read by the
     * receiver.
     */
    private Map<String, Integer> templateVersions = new HashMap<>();
    private BroadcastReceiver receiver;
    private class TemplateBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String name = intent.getStringExtra("name");
                int version = intent.getIntExtra("version", 0);
                // Rebuilds only when the broadcast names a template already in the map with
                // exactly that version; other names or versions are ignored, and a missing version
                // extra reads as 0.
                if(templateVersions.containsKey(name) && templateVersions.get(name) == version){
                    setupBanner(dataList, actor);
                }
            } catch (Throwable e) {
                TLog.e(TAG, "", e);
            }
        }
    }
}
