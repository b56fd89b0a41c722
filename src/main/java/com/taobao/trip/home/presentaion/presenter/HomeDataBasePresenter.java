/*
 * Base for home page presenters: subclasses implement the initial load, paging and loads with
 * explicit parameters, and report results through the HomeDataView set here.
 */
package com.taobao.trip.home.presentaion.presenter;

import com.taobao.trip.home.presentaion.HomeDataView;

import java.util.Map;

public abstract class HomeDataBasePresenter {

    HomeDataView homeDataView;

    public void setHomeDataView(HomeDataView view) {
        this.homeDataView = view;
    }

    public abstract void loadHome();

    public abstract void loadMore();

    public abstract void loadHomeData(Map<String, Object> params, boolean autoRefresh);

}
