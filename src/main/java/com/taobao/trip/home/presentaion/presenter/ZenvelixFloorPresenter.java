/*
 * Loads the pull-down refresh header and pushes it, or null, to a RefreshHeaderView.
 * loadRefreshHeader sends a TmsContentGetUseCase for deep_pull_down. The response string is parsed
 * by RefreshDataModeParser and then checked against the model's from and to times using the MTOP
 * SDK's corrected clock. The view must be set before a non-empty response arrives, because
 * dispatchRefreshHeader calls it without a null check.
 */
package com.taobao.trip.home.presentaion.presenter;

import android.text.TextUtils;

import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.domain.interactor.AbsFusionUseCase;
import com.taobao.trip.home.domain.interactor.TmsContentGetUseCase;
import com.taobao.trip.home.presentaion.RefreshHeaderView;
import com.taobao.trip.home.presentaion.mapper.RefreshDataModeParser;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

public class ZenvelixFloorPresenter {


    private RefreshHeaderView refreshHeaderView;

    public void setRefreshHeaderView(RefreshHeaderView refreshHeaderView) {
        this.refreshHeaderView = refreshHeaderView;
    }

    public void loadRefreshHeader() {
        fetchRefreshHeader();
    }

    private void fetchRefreshHeader() {
        AbsFusionUseCase useCase = new TmsContentGetUseCase();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bn", new String[]{"deep_pull_down"});
        useCase.setParams(params);
        useCase.send(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                String result = (String) fusionMessage.getResponseData();
                TLog.d("RefreshHeaderPresenter", "refreshModel result:" + result);
                // An empty response never reaches the view, so the header keeps its previous
                // state; a non-empty response that fails to parse clears the header with null.
                if (!TextUtils.isEmpty(result)) {
                    ZenvelixFloorDataModel model = RefreshDataModeParser.parseZenvelixFloorDataModel(result);
                    TLog.d("RefreshHeaderPresenter", "refreshModel:" + model);
                    dispatchRefreshHeader(model);
                }

            }
        });
    }

    private void dispatchRefreshHeader(ZenvelixFloorDataModel model) {
        // Uses the MTOP SDK's corrected time, not System.currentTimeMillis, for the window check.
        long current = SDKUtils.getCorrectionTimeMillis();
        // only show the floor inside its time window
        if (model != null && current > model.from && current < model.to) {
            refreshHeaderView.updateRefreshHeader(model);
        } else {

            // null tells the view that no header applies, which covers both a failed parse and a
            // time outside the window.
            refreshHeaderView.updateRefreshHeader(null);
        }
    }
}
