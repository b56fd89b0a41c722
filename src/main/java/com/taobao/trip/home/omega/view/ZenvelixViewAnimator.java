/*
 * Shows one child at a time and switches between them with optional in and out animations.
 * setDisplayedChild wraps the index and calls showOnly, which shows the chosen child and hides the
 * rest; showNext steps forward by one. addView hides every new child but the first and moves the
 * index along when a child is inserted at or before it, and removeAllViews resets the index and
 * the first-show flag.
 */
package com.taobao.trip.home.omega.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows one child at a time, animating the change with the in and out
 * animations.
 */
public class ZenvelixViewAnimator extends FrameLayout {

    /**
     * Index of the child shown.
     */
    protected int mWhichChild = 0;

    /**
     * True until showOnly first shows a child, and true again after removeAllViews; together with
     * mAnimateFirstTime it decides whether that show animates.
     */
    private boolean mFirstTime = true;
    private boolean mAnimateFirstTime = true;
    private Animation mInAnimation;
    private Animation mOutAnimation;

    public ZenvelixViewAnimator(Context context) {
        super(context);
    }

    public ZenvelixViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedChild(int whichChild) {
        // Only one step past either end wraps: with three children, 3 becomes 0 and -1 becomes 2,
        // but 5 also becomes 0.
        mWhichChild = whichChild;
        // Wraps around at both ends.
        if (whichChild >= getChildCount()) {
            mWhichChild = 0;
        } else if (whichChild < 0) {
            mWhichChild = getChildCount() - 1;
        }
        showOnly(mWhichChild, true);
    }

    public void showNext() {
        setDisplayedChild(mWhichChild + 1);
    }

    /**
     * Shows the child at childIndex and hides the others. The first call animates only when
     * setAnimateFirstView allows it.
     */
    protected void showOnly(int childIndex, boolean animate) {
        boolean doAnimate = animate && (!mFirstTime || mAnimateFirstTime);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == childIndex) {
                if (doAnimate && mInAnimation != null) {
                    child.startAnimation(mInAnimation);
                }
                child.setVisibility(View.VISIBLE);
                mFirstTime = false;
            } else {
                // Only children that were visible play the out animation; otherwise a leftover in
                // animation is cleared before the child is hidden.
                if (doAnimate && mOutAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(mOutAnimation);
                } else if (child.getAnimation() == mInAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the current child shows; a first child becomes the current one.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        // Inserting at or before the current index shifts that child right, so the index follows
        // it: current 1, insert at 0, and current becomes 2. Appending with index -1 leaves the
        // index alone.
        if (index >= 0 && mWhichChild >= index) {
            setDisplayedChild(mWhichChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mWhichChild = 0;
        mFirstTime = true;
    }

    public void setInAnimation(Context context, int resourceID) {
        mInAnimation = AnimationUtils.loadAnimation(context, resourceID);
    }

    public void setOutAnimation(Context context, int resourceID) {
        mOutAnimation = AnimationUtils.loadAnimation(context, resourceID);
    }

    public void setAnimateFirstView(boolean animate) {
        mAnimateFirstTime = animate;
    }
}
