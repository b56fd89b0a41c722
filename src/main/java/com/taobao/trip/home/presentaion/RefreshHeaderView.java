/*
 * Receives the pull-down header model to show, or null when none applies.
 */
package com.taobao.trip.home.presentaion;

import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;

public interface RefreshHeaderView {

    void updateRefreshHeader(ZenvelixFloorDataModel model);
}
