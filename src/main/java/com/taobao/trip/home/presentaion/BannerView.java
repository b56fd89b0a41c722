/*
 * View contract the banner presenter calls to show a parsed crossing-market banner model.
 */
package com.taobao.trip.home.presentaion;

import com.taobao.trip.home.presentaion.model.CrossingMarketModel;

public interface BannerView {

    void updateCrossingMarketBanner(CrossingMarketModel crossingMarketModel);
}
