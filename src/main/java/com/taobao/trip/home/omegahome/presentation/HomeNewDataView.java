/*
 * Callbacks a presenter uses to show the first screen, appended guess-you-like pages, and failures
 * of either load, each with an error code and message.
 */
package com.taobao.trip.home.omegahome.presentation;

import com.taobao.trip.home.omegahome.model.NewPageData;

public interface HomeNewDataView {

    void renderHomeView(NewPageData homeDataModel, boolean needRefreshCommon);

    /**
     * 加载更多，回调
     *
     * @param homeMoreData
     * @param showfinish   是否加载完成
     */
    void renderLoadMoreDataView(NewPageData homeMoreData, boolean showfinish);

    /**
     * 首屏数据加载失败时
     */
    void renderLoadDataFailView(int code, String msg);

    /**
     * 加载更多失败
     */
    void renderLoadMoreDataFailView(int code, String msg);
}
