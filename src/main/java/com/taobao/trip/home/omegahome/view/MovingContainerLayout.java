/*
 * A FrameLayout whose requestLayout does nothing. Changes inside it, including requestLayout calls
 * from its children, never ask the view tree above to measure or lay out again. Its size and
 * position change only in layout passes started elsewhere.
 */
package com.taobao.trip.home.omegahome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container view that ignores layout requests
 */
public class MovingContainerLayout extends FrameLayout {

    public MovingContainerLayout(@NonNull Context context) {
        super(context);
    }

    public MovingContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MovingContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MissingSuperCall is suppressed because an override of View.requestLayout is normally
     * expected to call super.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void requestLayout() {
        // Layout requests are intentionally ignored
    }
}
