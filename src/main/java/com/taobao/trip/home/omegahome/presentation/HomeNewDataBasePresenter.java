/*
 * Abstract base for home-page data presenters: subclasses implement refresh, loading, paging and
 * the refresh check, and report to the view given through setView.
 */
package com.taobao.trip.home.omegahome.presentation;

import java.util.Map;

public abstract class HomeNewDataBasePresenter {

    /**
     * Package-private, so subclasses in this package can reach it; null until setView is called.
     */
    HomeNewDataView view;

    public void setView(HomeNewDataView view) {
        this.view = view;
    }

    public abstract void refresh();

    public abstract void loadData(Map<String, Object> params, boolean autoRefresh);

    public abstract void loadMore();

    public abstract boolean needsRefresh();

}
