/*
 * Stand-in for the app framework's navigation bar: a 48dp row (below the status bar when that is
 * enabled) with a left item, a wide middle item and a right item, over the children that a layout
 * gives it.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.trip.common.app.widget.StatusBarUtils;

public class NavgationbarView extends RelativeLayout {

    private final LinearLayout row;
    private final FrameLayout left;
    private final FrameLayout middle;
    private final FrameLayout right;
    private boolean statusBarEnabled;

    public NavgationbarView(Context context) {
        this(context, null);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        left = new FrameLayout(context);
        middle = new FrameLayout(context);
        right = new FrameLayout(context);
        row.addView(left, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        row.addView(middle, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        row.addView(right, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight());
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(row, params);
    }

    private int rowHeight() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row stays over the children that the layout gave.
        row.bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getNavationBarHeight(), MeasureSpec.EXACTLY));
    }

    public int getNavationBarHeight() {
        return rowHeight() + (statusBarEnabled ? StatusBarUtils.getStatusBarHeight(getContext()) : 0);
    }

    /** Theme colours are not applied to this bar. */
    public void disableTheme() {
    }

    public void setStatusBarEnable(boolean enable) {
        statusBarEnabled = enable;
        requestLayout();
    }

    public void setStatusBarDarkStyleMode(boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    public void setLeftItem(View view) {
        place(left, view);
    }

    public void setMiddleWideItem(View view) {
        place(middle, view);
    }

    public void setRightItem(View view) {
        place(right, view);
    }

    private static void place(FrameLayout slot, View view) {
        slot.removeAllViews();
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        slot.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }
}
