/*
 * Auto-scrolling banner carousel bound from a list of JSON items. bindData hands the list through
 * bindAllData to bindBanners. That method finds the SmoothViewPager and the circle indicator by
 * tag, builds one BannerItemInfo per item with its template, installs a new CyclePagerAdapter and
 * starts auto scroll. Touches pause scrolling until the finger lifts, and the lifecycle callbacks
 * and window attach/detach start or stop it. The pager and indicator are looked up once and then
 * cached in fields.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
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
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.template.BindListDataView;
import com.taobao.trip.home.template.LifeCycleStatu;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 轮播图
 */
public class FlowBannerView extends FrameLayout implements BindListDataView, LifeCycleStatu {

    public static final String LOG_TAG = "FlowBannerView";
    private SmoothViewPager viewPager;
    private ZenvelixCircleIndicator indicator;

    public FlowBannerView(Context context) {
        super(context);
    }

    public FlowBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns an empty list when either argument is null. Each item's "_item_style" string is
     * parsed as Template JSON. A missing or unparsable style falls back to the built-in banner
     * item template, so one bad style does not drop its item.
     */
    private List<CyclePagerAdapter.BannerItemInfo> buildBannerItems(List<JSONObject> itemDatas,
                                                     Actor actor) {
        List<CyclePagerAdapter.BannerItemInfo> bannerItems = new ArrayList<>(7);
        if (itemDatas == null || actor == null) {
            return bannerItems;
        }

        int size = itemDatas.size();
        for (int i = 0; i < size; i++) {
            JSONObject data = itemDatas.get(i);
            Template template = null;
            try {
                template = JSON.parseObject(data.getString("_item_style"), Template.class);
            } catch (Throwable e) {
                TLog.w(LOG_TAG, e);
            }

            if (template == null) {
                template = new Template("trip_home_banner_item_template",550001, R.layout.template_home_banner_item_550001);
            }

            bannerItems.add(new CyclePagerAdapter.BannerItemInfo(data, template, actor));
        }

        return bannerItems;
    }

    private void bindBanners(List<JSONObject> itemDatas,
                             Actor actor) {

        if (viewPager == null){
            // If no child tagged "ViewPager" is a SmoothViewPager, binding stops and nothing is
            // shown. The next bind tries the lookup again.
            View view = ViewUtils.findViewByTag(this, "ViewPager");
            if (view == null || !(view instanceof SmoothViewPager)) {
                return;
            }
            viewPager = (SmoothViewPager) view;
        }
        // Auto scroll left over from an earlier bind is stopped here and started again at the end
        // of this method.
        viewPager.stopAutoScroll();
        viewPager.setScrollDurationFactor(2);
        // Touch interception is on only while the adapter and indicator are being set up, and is
        // turned off again below.
        viewPager.setInterceptTouch(true);
        viewPager.setInterval(4000);

        //设置适配器
        List<CyclePagerAdapter.BannerItemInfo> bannerItems = buildBannerItems(itemDatas, actor);
        // Counted before the adapter extends a two-item list, so the indicator gets 2 and not the
        // 4 entries the adapter ends up holding.
        int realCount = bannerItems == null ? 0 : bannerItems.size();
        CyclePagerAdapter adapter = new CyclePagerAdapter(bannerItems);
        viewPager.setAdapter(adapter);

        if (indicator == null) {
            View view = ViewUtils.findViewByTag(this, "PageIndicator");
            if (view instanceof ZenvelixCircleIndicator) {
                indicator = (ZenvelixCircleIndicator) view;
                // The radius is set once, when the indicator is first found.
                indicator.setIndicatorRadius(BaseScreenCalculate.calculate(6));
            }
        }
        if (indicator != null) {
            indicator.setRealCount(realCount);
            indicator.setViewPager(viewPager);
        }
        viewPager.setInterceptTouch(false);

        //设置事件
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewPager.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        viewPager.stopAutoScroll();
                        break;
                }
                return false;
            }
        });
        // The first bind starts with a delay of 3500. Resume and attach use 4000.
        viewPager.startAutoScroll(3500);

    }

    public void bindAllData(List<JSONObject> dataItems, Actor actor) {
        bindBanners(dataItems, actor);
    }

    public void onStart() {

    }

    /**
     * Restarts scrolling only if an earlier bind found a pager. Pause, stop, destroy and detach
     * all stop it.
     */
    @Override public void onResume() {
        if (viewPager != null) {
            viewPager.startAutoScroll(4000);
        }
    }

    @Override public void onPause() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override public void onStop() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override public void onDestroy() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        super.onDetachedFromWindow();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null){
            viewPager.startAutoScroll(4000);
        }
    }

    @Override public void bindData(List<JSONObject> itemDatas, Actor actor) {
        TLog.d(LOG_TAG, "FlowBannerView-->>>>>>>>>>>>>>>>>>");
        // A null list is ignored and the current banners stay in place.
        if (itemDatas != null){
            TLog.d(LOG_TAG, "FlowBannerView-->>>>>>>>>>>>>>>>>>" + itemDatas);
            bindAllData(itemDatas, actor);
        }
    }
}
