/*
 * Vertical news ticker that cycles its children every 3000 ms, sliding each new child in from the
 * bottom and the old one out at the top. The adapter is held by a StyleLayoutHelper. notifyUpdate
 * asks that helper to refresh the children, shows the current child again without animation and
 * starts flipping. pause and resume drive the flipper, and resume restarts it only while the view
 * is attached, which the attach and detach callbacks record.
 */
package com.taobao.trip.home.omega.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvelix.anroid.omega.view.LifeController;
import com.zenvelix.anroid.omega.view.StyleLayout;
import com.zenvelix.anroid.omega.view.StyleLayoutHelper;
import com.zenvelix.anroid.omega.view.adapter.BaseLayoutAdapter;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;

public class OVerticalCarouselLayout extends ZenvelixViewFlipper implements LifeController, StyleLayout {
    private static String logTag = "NewsViewFlipper";

    private StyleLayoutHelper layoutHelper;

    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; resume reads it so that
     * flipping is not restarted on a detached view.
     */
    private boolean attached = false;

    public OVerticalCarouselLayout(Context context) {
        this(context, null);
    }

    public OVerticalCarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.layoutHelper = new StyleLayoutHelper();
        setFlipInterval(3000);
        setInAnimation(getContext(), R.anim.news_view_flipper_slide_in_bottom);
        setOutAnimation(getContext(), R.anim.news_view_flipper_slide_out_top);
        // The first child appears without the slide-in animation; later flips use the in and out
        // animations set above.
        setAnimateFirstView(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        TLog.w(logTag, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        TLog.w(logTag, "onDetachedFromWindow");
    }

    public void notifyUpdate() {
        TLog.w(logTag, "notifyUpdate");
        if (this.layoutHelper != null) {
            this.layoutHelper.notifyUpdate(this);
            // Shows the current index again without animation once the helper has updated, before
            // any flipping resumes.
            showOnly(this.mWhichChild, false);
            // isFlipping reports whether flipping was requested; startFlipping(false) shows the
            // current child without animation and schedules the first flip one interval later.
            if (!isFlipping()) {
                TLog.w(logTag, "notifyUpdate-move");
                startFlipping(false);
            }
        }
    }

    public BaseLayoutAdapter getAdapter() {
        if (this.layoutHelper != null) {
            return this.layoutHelper.getAdapter();
        }
        return null;
    }

    public void setAdapter(BaseLayoutAdapter adapter) {
        if (this.layoutHelper != null) {
            this.layoutHelper.setAdapter(adapter, this);
        }
    }


    @Override
    public void pause() {
        TLog.w(logTag, "pause");
        // Any Throwable from the flipper is logged and swallowed, so a lifecycle call cannot crash
        // the host.
        try {
            stopFlipping();
        } catch (Throwable t) {
            TLog.w(logTag, t);
        }
    }

    @Override
    public void resume() {
        TLog.w(logTag, "resume");
        try {
            if (this.attached && !isFlipping()) {
                TLog.w(logTag, "startFlipping");
                startFlipping(false);
            }
        } catch (Throwable t) {
            TLog.w(logTag, t);
        }
    }
}
