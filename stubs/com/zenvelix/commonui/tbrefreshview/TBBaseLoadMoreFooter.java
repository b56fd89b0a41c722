/* Stand-in for the outside refresh view library: the base of a load-more footer. */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TBBaseLoadMoreFooter extends FrameLayout {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    protected LoadMoreState mState = LoadMoreState.NONE;

    public TBBaseLoadMoreFooter(Context context) {
        super(context);
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public abstract void changeToState(LoadMoreState state);
}
