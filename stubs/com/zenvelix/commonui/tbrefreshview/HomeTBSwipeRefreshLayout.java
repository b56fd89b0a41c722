/*
 * Stand-in for the outside refresh view library: the home page's refresh layout. It also places
 * a mask view whose bottom edge follows the pull below an offset, and can show the floor by
 * itself for a while.
 */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.View;

public class HomeTBSwipeRefreshLayout extends TBSwipeRefreshLayout {

    private View mMaskView;
    private int mMaskOffset;
    private int mFloorAnimationDuration = 3000;

    public HomeTBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public void setZenvelixFloorAnimationDuration(int duration) {
        mFloorAnimationDuration = duration;
    }

    /** The pull, in dp, past which letting go triggers the floor. */
    public void setTriggerZenvelixFloorDistance(int distance) {
        mFloorDistance = dp(distance);
    }

    public void setRefreshMaskView(View maskView, int offset) {
        mMaskView = maskView;
        mMaskOffset = offset;
        applyPull();
    }

    /** Pulls the content to the floor distance and lets it go back after the animation duration. */
    public void autoShowZenvelixFloor() {
        if (mRefreshState != TBHeaderBaseContainer.RefreshState.NONE) {
            return;
        }
        setPullDistance(mFloorDistance);
        setRefreshState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshState == TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR) {
                    setRefreshing(false);
                }
            }
        }, mFloorAnimationDuration);
    }

    @Override
    protected void applyPull() {
        super.applyPull();
        if (mMaskView != null && getWidth() > 0) {
            // The mask's parent does not lay it out; its bottom sits at the offset plus the pull.
            int height = mMaskView.getMeasuredHeight();
            int bottom = mMaskOffset + mPullDistance;
            mMaskView.layout(0, bottom - height, getWidth(), bottom);
        }
    }
}
