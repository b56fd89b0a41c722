/*
 * Stand-in for the outside Omega engine: the base of a constructor whose view shows its items
 * through a BaseLayoutAdapter.
 */
package com.zenvelix.anroid.omega.view.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.anroid.omega.view.adapter.BaseLayoutAdapter;

public abstract class AbsViewWithAdapterConstructor<A extends BaseLayoutAdapter> extends ViewConstructor {

    public abstract View initializeAdapterView(Context context, AttributeSet attrs);

    public abstract A initializeAdapter(View adapterView, String style);

    public abstract void bindAdapter(A adapter, View adapterView);

    /** Makes the view and its adapter and binds them; a StyleLayout view hands its adapter back. */
    @Override
    public View initializeView(Context context, AttributeSet attrs) {
        View view = initializeAdapterView(context, attrs);
        A adapter = initializeAdapter(view, null);
        bindAdapter(adapter, view);
        return view;
    }
}
