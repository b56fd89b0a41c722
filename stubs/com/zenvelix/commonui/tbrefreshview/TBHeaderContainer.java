/* Stand-in for the outside refresh view library: a plain header that shows its state as text. */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TBHeaderContainer extends TBHeaderBaseContainer {

    private final TextView stateView;

    public TBHeaderContainer(Context context) {
        super(context);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    @Override
    public void changeToState(RefreshState state) {
        mState = state;
        stateView.setText(state == RefreshState.NONE ? "" : state.name().toLowerCase().replace('_', ' '));
    }
}
