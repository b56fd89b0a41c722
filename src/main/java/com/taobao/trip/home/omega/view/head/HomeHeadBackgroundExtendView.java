/*
 * Refresh header for the pull-to-refresh container that draws nothing of its own: it fills its
 * parent and returns itself as both the refresh view and the second-floor view. It forwards
 * refresh-state changes and ZenvelixFloor enable and disable calls to a HomeHeadMaskView given
 * through setMaskView. The tip, animation, progress and second-floor setters are empty, so the
 * visible content comes from the mask view. Until setMaskView is called, state changes are only
 * recorded in mState.
 */
package com.taobao.trip.home.omega.view.head;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;

public class HomeHeadBackgroundExtendView extends TBHeaderBaseContainer {

    private HomeHeadMaskView maskView;

    public void setMaskView(HomeHeadMaskView maskView) {
        this.maskView = maskView;
    }

    public HomeHeadBackgroundExtendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        changeToState(RefreshState.NONE);
    }

    public View getRefreshView() {
        return this;
    }

    public View getSecondFloorView() {
        return this;
    }

    public void setProgress(float progress) {
    }

    public void setSecondFloorView(View view) {
    }

    public void setRefreshTips(String[] refreshTips) {
    }

    public void setRefreshTipColor(@ColorInt int color) {
    }

    public void changeToState(RefreshState state) {
        // A repeated state is dropped, so the mask only hears about real transitions.
        if (mState == state) {
            return;
        }
        mState = state;
        if (maskView != null) {
            maskView.changeToState(state);
        }
    }

    public void setRefreshAnimation(String[] drawableNames, @Nullable String drawablePrefix) {
    }

    @Override
    public void enableZenvelixFloor(ZenvelixFloorDataModel zenvelixFloorDataModel) {
        // A null model is not passed on, because the mask reads its fields without a null check.
        if (maskView != null && zenvelixFloorDataModel != null) {
            maskView.enableZenvelixFloor(zenvelixFloorDataModel);
        }
    }

    @Override
    public void disableZenvelixFloor() {
        if (maskView != null) {
            maskView.disableZenvelixFloor();
        }
    }

}
