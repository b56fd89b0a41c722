/*
 * Deprecated news ticker host that finds a NewsViewFlipper by its "Flipper" tag, passes bound
 * items and the actor to it, and starts or stops flipping as lifecycle and window events arrive.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.golayout.widget.FrameLayout;
import com.taobao.puti.Actor;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.template.BindListDataView;
import com.taobao.trip.home.template.LifeCycleStatu;

import java.util.List;

@Deprecated
public class HomeNewsLayout extends FrameLayout implements BindListDataView, LifeCycleStatu {
    private NewsViewFlipper flipper;

    /**
     * This constructor skips the tag lookup, so bindData retries it before first use.
     */
    public HomeNewsLayout(Context context) {
        super(context);
    }

    public HomeNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlipper();

    }

    private void initFlipper() {
        flipper = (NewsViewFlipper) ViewUtils.findViewByTag(this, "Flipper");
    }

    public void onStart() {

    }

    @Override
    public void onResume() {
        if (flipper != null)
            flipper.startFlipping();
    }

    @Override
    public void onPause() {
        if (flipper != null)
            flipper.stopFlipping();
    }

    @Override
    public void onStop() {
        if (flipper != null)
            flipper.stopFlipping();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Flipping stops before the view detaches; onDestroy does no cleanup of its own.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (flipper != null)
            flipper.stopFlipping();
        super.onDetachedFromWindow();
    }

    /**
     * Binding does nothing without a flipper; exceptions from setNewsList are logged at debug
     * level and swallowed.
     */
    @Override
    public void bindData(List<JSONObject> data, Actor actor) {
        if (flipper == null)
            initFlipper();
        if (flipper != null)
            try {
                flipper.setNewsList(data, actor);
            } catch (Exception e) {
                TLog.d("HomeNews", "" + e.getMessage());
            }


    }
}
