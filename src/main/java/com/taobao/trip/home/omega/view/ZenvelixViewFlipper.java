package com.taobao.trip.home.omega.view;

import android.content.Context;
import android.util.AttributeSet;

public class ZenvelixViewFlipper extends ZenvelixViewAnimator {

    private int mFlipInterval = 3000;

    private boolean mFlipping = false;

    private boolean mFlipRequested = false;

    public ZenvelixViewFlipper(Context context) {
        super(context);
    }

    public ZenvelixViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setFlipInterval(int milliseconds) {
        mFlipInterval = milliseconds;
    }

    public void startFlipping(boolean animate) {
        mFlipRequested = true;
        applyFlipState(animate);
    }

    public void stopFlipping() {
        mFlipRequested = false;
        resetFlipState();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ZenvelixViewFlipper.class.getName();
    }

    private void resetFlipState() {
        applyFlipState(true);
    }

    /**
     * Acts only when the state changes: from stopped to running the child is shown and the first
     * tick posted, from running to stopped the pending tick is cleared. Repeated starts leave the
     * queued tick alone, so they never queue a second runnable.
     */
    private void applyFlipState(boolean animate) {
        final boolean shouldFlip = mFlipRequested;
        if (shouldFlip != mFlipping) {
            if (shouldFlip) {
                showOnly(mWhichChild, animate);
                postDelayed(mFlipRunnable, mFlipInterval);
            } else {
                removeCallbacks(mFlipRunnable);
            }
            mFlipping = shouldFlip;
        }
    }

    /**
     * Reports the requested state, not whether a tick is actually queued.
     */
    public boolean isFlipping() {
        return mFlipRequested;
    }

    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reposts itself, and the chain ends once mFlipping is false.
            if (mFlipping) {
                // Clear out any pending calls
                removeCallbacks(mFlipRunnable);
                showNext();
                postDelayed(mFlipRunnable, mFlipInterval);
            }
        }
    };


}
