/* Stand-in for the app framework's tab click callback of a tab's page. */
package com.taobao.trip.commonui.tabhost;

public interface OnTabClickedListener {

    void onTabSelected();

    void onTabReClick();
}
