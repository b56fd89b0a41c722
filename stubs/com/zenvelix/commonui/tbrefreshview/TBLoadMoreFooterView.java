/* Stand-in for the outside refresh view library: a plain footer that shows its state as text. */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TBLoadMoreFooterView extends TBBaseLoadMoreFooter {

    private final TextView stateView;

    public TBLoadMoreFooterView(Context context) {
        super(context);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }

    @Override
    public void changeToState(LoadMoreState state) {
        mState = state;
        stateView.setText(state == LoadMoreState.NONE ? "" : state.name().toLowerCase().replace('_', ' '));
    }
}
