/*
 * Stand-in for the outside Omega engine: fills a StyleLayout (a ViewGroup) with one child per
 * adapter item and refills it when the adapter changes.
 */
package com.zenvelix.anroid.omega.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.anroid.omega.view.adapter.BaseLayoutAdapter;

public class StyleLayoutHelper {

    private BaseLayoutAdapter adapter;
    private DataSetObserver observer;

    public BaseLayoutAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseLayoutAdapter adapter, final StyleLayout layout) {
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    layout.notifyUpdate();
                }
            };
            adapter.registerDataSetObserver(observer);
        }
        notifyUpdate(layout);
    }

    public void notifyUpdate(StyleLayout layout) {
        if (!(layout instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) layout;
        group.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, group);
            if (child != null) {
                group.addView(child);
            }
        }
    }
}
