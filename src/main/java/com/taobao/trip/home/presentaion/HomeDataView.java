/*
 * Callbacks a home presenter uses to render the first page, appended pages, and the failure of
 * either load, each failure carrying an error code and a message.
 */
package com.taobao.trip.home.presentaion;

import com.taobao.trip.home.presentaion.model.PageData;

public interface HomeDataView {
    void renderHomeView(PageData pageData,boolean shouldHaveMore);
    void renderLoadMoreDataView(PageData pageData, boolean isBottom);
    void renderLoadDataFailView(int errorCode, String msg);
    void renderLoadMoreDataFailView(int errorCode, String msg);
}
