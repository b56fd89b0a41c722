/* Stand-in for the outside refresh view library: the base of a pull-to-refresh header. */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TBHeaderBaseContainer extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, RELEASE_TO_ZENVELIX_FLOOR
    }

    protected RefreshState mState = RefreshState.NONE;

    public TBHeaderBaseContainer(Context context) {
        super(context);
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    public abstract void changeToState(RefreshState state);

    public void enableZenvelixFloor(ZenvelixFloorDataModel model) {
    }

    public void disableZenvelixFloor() {
    }
}
