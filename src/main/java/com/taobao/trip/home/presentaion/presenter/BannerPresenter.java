/*
 * Fetches the crossing-market banner and hands it to a BannerView. requestBanner is the entry
 * point, and a static counter shared by all instances makes the first call in the process do
 * nothing; every later call fetches. The fetch either posts a canned model after one second or
 * sends a TmsContentGetUseCase for cross_sale_home_page with the user's city in extraParams. The
 * response string is parsed by BannerCrossingMarketModeParser, and a non-null model is forwarded
 * to the view. The view must be set before the result arrives, or the model is dropped.
 */
package com.taobao.trip.home.presentaion.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.home.domain.interactor.AbsFusionUseCase;
import com.taobao.trip.home.domain.interactor.TmsContentGetUseCase;
import com.taobao.trip.home.presentaion.BannerView;
import com.taobao.trip.home.presentaion.mapper.BannerCrossingMarketModeParser;
import com.taobao.trip.home.presentaion.model.CrossingMarketModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerPresenter {
    /**
     * Static, so the skipped first request happens once per process, not once per presenter.
     */
    private static int callCount = 0;
    private String logTag = "SearchBarPresenter";

    /**
     * Package-private switch; when true, the network request is replaced by a local canned model.
     */
    boolean useMockData = false;
    private BannerView bannerView;

    public void setBannerView(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void requestBanner() {

        // the first request is skipped, later ones fetch the banner
        if (callCount < 1) {
            callCount++;
        } else {
            fetchCrossingMarketBanner();
        }
    }

    private void fetchCrossingMarketBanner() {
        if (useMockData) {
            // new Handler() binds to the calling thread's Looper, so this path needs a caller on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    notifyBannerView(createMockCrossingMarketModel());
                }
            }, 1000);
        } else {

            AbsFusionUseCase useCase = new TmsContentGetUseCase();
            Map<String, Object> params = new HashMap<String, Object>();
            // bn takes an array of resource names even when there is only one.
            params.put("bn", new String[]{"cross_sale_home_page"});
            String userCityName = getUserCityName();
            try {

                JSONObject extraParams = new JSONObject();
                // When no city is known, userCityName is null, and org.json put with a null value
                // removes the key, so extraParams becomes {}.
                extraParams.put("userLocalCity", userCityName);
                params.put("extraParams", extraParams.toString());
            } catch (Exception ex) {
            }
            useCase.setParams(params);
            useCase.send(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {

                    // The cast requires the response data to be a String; any other type throws
                    // ClassCastException inside the callback.
                    String result = (String) fusionMessage.getResponseData();
                    TLog.d(logTag, "crossing market:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        CrossingMarketModel model = BannerCrossingMarketModeParser.parseCrossingMarketModel(result);
                        TLog.d(logTag, "crossing market Model->>>" + model);
                        // A null model from a failed parse is ignored, so the view keeps whatever
                        // it showed before.
                        if (model != null) {
                            notifyBannerView(model);
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns null when LocationManager has no instance; otherwise returns the city name it
     * reports.
     */
    private String getUserCityName() {
        String userCityName = null;
        LocationManager locationManager = LocationManager.getInstance();
        if (locationManager == null) {
            return userCityName;
        }
        userCityName = locationManager.getCurrentCityName();
        return userCityName;
    }

    /**
     * Canned model used only on the useMockData path; its screenIndex and onlyMe keep their
     * defaults, 0 and false.
     */
    private CrossingMarketModel createMockCrossingMarketModel() {
        CrossingMarketModel model = new CrossingMarketModel();
        model.put("image", "https://img.cdn.example/tps/TB1SXzzKFXXXXcMXXXXXXXXXXXX-1080-547.jpg");
        model.put("title", "北京酒店预订");
        model.put("subTitle", "可领50元红包");
        model.put("subTitleImage", "https://img.cdn.example/tps/TB1u3TkKFXXXXblXFXXXXXXXXXX-72-75.png");
        model.put("subTitle1", "8888名游客正在预订，房源紧张,8888名游客正在预订，房源紧张");
        model.put("subTitleImage1", "https://img.cdn.example/tps/TB1GJvfKFXXXXXzXVXXXXXXXXXX-66-66.png");

        model.put("trackname", "test_crossing");
        model.put("href", "https://www.shop.example");
        return model;
    }

    /**
     * Drops the model when no view is attached.
     */
    private void notifyBannerView(CrossingMarketModel model) {
        if (bannerView != null) {
            bannerView.updateCrossingMarketBanner(model);
        }
    }
}
