package com.taobao.trip.home.tab;

import android.widget.TabHost;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;

/**
 * Tracks each tab's fragment as a page: a tab switch leaves the old tab's page and enters the
 * new one, except while the tab is being chosen from arguments (initializing).
 */
public class TabHostTabAsPageWrapper {

    public boolean initializing;

    private TripBaseFragment current;

    public TabHostTabAsPageWrapper(LazyFragmentTabHost tabHost) {
        tabHost.addOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                if (!initializing) {
                    if (current != null) {
                        onPaused(current);
                    }
                    TripBaseFragment fragment = getFragmentForTag(tag);
                    if (fragment != null) {
                        onResume(fragment);
                    }
                }
            }
        });
    }

    public TripBaseFragment getFragmentForTag(String tag) {
        return null;
    }

    public void onResume(TripBaseFragment fragment) {
        current = fragment;
        TripUserTrack.getInstance().trackCommitEvent("page_enter", "page=" + fragment.getClass().getSimpleName(), "tab=" + fragment.getTag());
    }

    public void onPaused(TripBaseFragment fragment) {
        TripUserTrack.getInstance().trackCommitEvent("page_leave", "page=" + fragment.getClass().getSimpleName(), "tab=" + fragment.getTag());
    }
}
