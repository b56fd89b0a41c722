package com.taobao.trip.home.presentaion.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Template;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.home.cache.PrePageData;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.presentaion.model.LocationData;
import com.taobao.trip.home.presentaion.model.PageData;
import com.taobao.trip.home.presentaion.model.Section;
import com.taobao.trip.home.presentaion.mtop.QueryHomeData;
import com.taobao.trip.home.template.HomeActor;
import com.taobao.trip.home.utils.HomeSharedPreferences;
import com.taobao.trip.home.utils.TrackAppMemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeDataPresenter extends HomeDataBasePresenter {
    private static String cachedRequestKey = null;
    private PageData latestPageData;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageNum = 0;
    private final Object lock = new Object();
    private String requestId = "";
    private int guessCount = 0;

    @Override
    public void loadHome() {
        synchronized (this.lock) {
            // The cache is loaded under the lock, and the second check keeps a page already stored
            // from being replaced by the cached one.
            if (this.latestPageData == null) {
                PageData localPageData = loadCachedPageData();
                if (this.latestPageData == null)
                    this.latestPageData = localPageData;
            }
        }
        // Rendered with false to mark it as cached rather than freshly fetched data.
        if ((this.latestPageData != null) && (this.homeDataView != null))
            this.homeDataView.renderHomeView(this.latestPageData, false);
    }

    private boolean needsRefresh() {
        long l = elapsedSinceLastRefresh();
        TLog.i("HomeDataPresenter", "check needed refresh time interval:" + l);
        boolean bool = false;
        // 180000 ms is 3 minutes; exactly 3 minutes does not count as needing refresh.
        if (l > 180000L)
            bool = true;
        TLog.i("HomeDataPresenter", "check needed refresh needRefresh:" + bool);
        return bool;
    }

    private long elapsedSinceLastRefresh() {
        long l = HomeSharedPreferences.getLong("home_refresh_last_time_stamp", -1L);
        // Wall-clock time, as the stored value outlives a reboot.
        long l1 = System.currentTimeMillis() - l;
        TLog.i("HomeDataPresenter", "check last refresh time interval:" + l1);
        return l1;
    }

    private void saveRefreshTimestamp() {
        HomeSharedPreferences.putLong2("home_refresh_last_time_stamp", System.currentTimeMillis());
    }

    private PageData loadCachedPageData() {
        long t1 = System.nanoTime();
        String str1 = HomeContext.getInstance().getConfiguration().getAppVersion();
        String v = HomeSharedPreferences.getString("home_cache_version", "");
        // A new app version clears the cached template so JSON written by another version is never
        // parsed.
        if (!TextUtils.equals(str1, v)) {
            HomeSharedPreferences.putString2("home_cache_version", str1);
            HomeSharedPreferences.putString2("home_cache_template", "");
        }
        String str2 = HomeSharedPreferences.getString("home_cache_template", "");
        PageData pageData = null;

        if (!TextUtils.isEmpty(str2)) {
            try {
                pageData = JSON.parseObject(str2, PageData.class);
            } catch (Exception e) {
                TLog.d("HomeDataPresenter", "get cache:" + e.getMessage());
            }
        }
        // An empty or unparsable cache falls back to the built-in page from PrePageData.
        if (pageData == null) {
            pageData = PrePageData.createPageData();
            TLog.d("HomeDataPresenter", "load cache cost time: " + (System.nanoTime() - t1) / 1000000);
        }
        return pageData;
    }

    @Override
    public void loadHomeData(Map<String, Object> paramMap, boolean paramBoolean) {
        // When paramBoolean is true, the request goes out only once more than 180000 ms (3
        // minutes) have passed since the stored timestamp.
        if ((!paramBoolean) || needsRefresh()) {
            sendHomeRequest(paramMap, "qua_home", getRequestKey(), new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage paramAnonymousFusionMessage) {
                    if (HomeDataPresenter.this.homeDataView != null)
                        HomeDataPresenter.this.homeDataView.renderLoadDataFailView(paramAnonymousFusionMessage.getErrorCode(), paramAnonymousFusionMessage.getErrorMsg());
                }

                @Override
                public void onFinish(FusionMessage paramAnonymousFusionMessage) {
                    String str = (String) paramAnonymousFusionMessage.getResponseData();
                    HomeDataPresenter.this.handleHomeResponse(str);
                    TrackAppMemUtils.recordStartMemInfo();
                    // The refresh timestamp and guessCount reset happen here, while parsing in
                    // handleHomeResponse continues on the executor.
                    HomeDataPresenter.this.saveRefreshTimestamp();
                    synchronized (HomeDataPresenter.this.lock) {
                        HomeDataPresenter.this.guessCount = 0;
                    }
                }
            });
        }
    }

    @Override
    public void loadMore() {
        // requestId is null after a fresh home page, so the first loadMore sends it that way.
        int pageNum = this.pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("pagenum", pageNum);
        params.put("clickedData", HomeActor.getRecentUniqueIds());
        params.put("requestId", requestId);
        params.put("guessCount", guessCount);
        sendHomeRequest(params, "qua_home_guess_you_like", "3.2", new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage paramAnonymousFusionMessage) {
                super.onFailed(paramAnonymousFusionMessage);
                if (HomeDataPresenter.this.homeDataView != null)
                    HomeDataPresenter.this.homeDataView.renderLoadMoreDataFailView(paramAnonymousFusionMessage.getErrorCode(), paramAnonymousFusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage paramAnonymousFusionMessage) {
                super.onFinish(paramAnonymousFusionMessage);
                String str = (String) paramAnonymousFusionMessage.getResponseData();
                HomeDataPresenter.this.renderMoreSections(str);
            }
        });
    }

    private void sendHomeRequest(final Map<String, Object> paramMap, final String paramString1, final String paramString2,
                                 final FusionCallBack paramFusionCallBack) {
        // Request building and sending run on the executor, off the calling thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                final LocationData localLocationData = HomeContext.getInstance().getConfiguration().refreshLocation();
                String str1 = HomeContext.getInstance().getConfiguration().getUtdid();
                QueryHomeData.Request request = new QueryHomeData.Request();
                request.uiLayoutName = paramString1;
                request.uiLayoutVersion = paramString2;
                // Without a location the city is empty and both coordinates are null.
                request.userCity = ((localLocationData != null) ? localLocationData.city : "");
                request.userLng = ((localLocationData != null) ? Double.valueOf(localLocationData.longitude) : null);
                request.userLat = ((localLocationData != null) ? Double.valueOf(localLocationData.latitude) : null);
                request.utdid = str1;
                JSONObject localJSONObject = new JSONObject();
                Iterator localIterator = paramMap.entrySet().iterator();
                while (localIterator.hasNext()) {
                    // Null entries are skipped; keys are cast to String, so the map must use
                    // String keys.
                    Map.Entry localEntry = (Map.Entry) localIterator.next();
                    if (localEntry != null)
                        localJSONObject.put((String) localEntry.getKey(), localEntry.getValue());
                }
                request.extraParams = localJSONObject.toJSONString();
                MTopNetTaskMessage localMTopNetTaskMessage = new MTopNetTaskMessage<QueryHomeData.Request>(request, QueryHomeData.Response.class) {
                    private static final long serialVersionUID = 1L;

                    public Object convertToNeedObject(Object paramAnonymous2Object) {
                        // Hands the callback only the response's data, or null for any other
                        // object.
                        return (paramAnonymous2Object instanceof QueryHomeData.Response) ? ((QueryHomeData.Response) paramAnonymous2Object).getData() : null;
                    }
                };
                localMTopNetTaskMessage.setFusionCallBack(paramFusionCallBack);
                FusionBus.getInstance(StaticContext.context()).sendMessage(localMTopNetTaskMessage);
            }
        });
    }

    private void renderMoreSections(final String paramString) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    final PageData localPageData = HomeDataPresenter.this.filterGuessSections(paramString);
                    boolean bool = false;
                    if ((localPageData != null) && (localPageData.getCommon() != null))
                        bool = localPageData.getCommon().getIsBottom() == 1;
                    final boolean finalBool = bool;
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderLoadMoreDataView(localPageData, finalBool);
                        }
                    });
                } catch (Throwable t) {
                    // Any failure while filtering is shown as a load-more failure with code -1 and
                    // an empty message.
                    TLog.e("HomeDataPresenter", "data check encount an exception:" + t.getMessage());
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderLoadMoreDataFailView(-1, "");
                        }
                    });
                }

            }
        });
    }

    private void handleHomeResponse(final String paramString) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                int i = 1;
                try {
                    final PageData localPageData = HomeDataPresenter.this.filterNotificationSections(paramString);
                    // The view is called on the main thread even with a null page, before
                    // latestPageData is updated.
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderHomeView(localPageData, true);
                        }
                    });
                    if (localPageData != null) {
                        synchronized (HomeDataPresenter.this.lock) {
                            // Page number and request id are reset together under the lock so
                            // loadMore starts again from page 0 for this page.
                            HomeDataPresenter.this.latestPageData = localPageData;
                            HomeDataPresenter.this.pageNum = 0;
                            HomeDataPresenter.this.requestId = null;
                        }

                    }
                } catch (Throwable t) {
                    i = 0;
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderHomeView(null, true);
                        }
                    });

                    TLog.e("HomeDataPresenter", "data check encount an exception:" + t.getMessage());
                }

                // Cache the filtered page if parsing succeeded, otherwise the raw response
                try {
                    // If parsing succeeded but filtering returned null, the earlier latestPageData
                    // is cached again. After a failure the raw response goes to cacheHomeData,
                    // which may throw here and is only logged.
                    if((i != 0) && (HomeDataPresenter.this.latestPageData != null)) {
                        HomeDataPresenter.this.cacheHomeData(JSON.toJSONString(HomeDataPresenter.this.latestPageData));
                    } else {
                        HomeDataPresenter.this.cacheHomeData(paramString);
                    }
                } catch (Exception e) {
                    TLog.e("HomeDataPresenter", "data cache encount an exception:" + e.getMessage());
                }

            }
        });
    }

    private PageData filterGuessSections(String paramString) {
        PageData localPageData = (PageData) JSON.parseObject(paramString, PageData.class);
        if (localPageData == null)
            localPageData = null;
        else {
            List<Section> localList1 = localPageData.sections;
            List<Section> localList2 = new ArrayList();
            // pageNum and requestId advance only when the response carries sections, so an empty
            // page leaves the next request's page number unchanged.
            if ((localList1 != null) && (localList1.size() > 0)) {
                synchronized (this.lock) {
                    this.pageNum += 1;
                    if (localPageData.getCommon() != null)
                        this.requestId = localPageData.getCommon().getRequestId();
                }
                int j = localList1.size();
                for (int i = 0; i < j; i++) {
                    Section localSection = (Section) localList1.get(i);
                    if ((localSection == null) || (localSection.getTemplate() == null) || (localSection.getTemplate().getName() == null) || (localSection.getTemplate().getVersion() <= 0))
                        continue;
                    List<JSONObject> list = localSection.getItems();
                    if (list == null)
                        continue;
                    // Only a title-bar section at index 0 is kept untouched; every other section
                    // survives only if at least one item has a style starting with the product
                    // prefix.
                    if ((i != 0) || (!TextUtils.equals("trip_home_guess_favor_title_bar", localSection.getId()))) {
                        Template template = localSection.getTemplate();
                        StringBuilder sb = new StringBuilder();
                        for (int n = 0; n < list.size(); ++n) {
                            try {
                                JSONObject jb = list.get(n);
                                if (jb != null) {
                                    String is = jb.getString("_item_style");
                                    if (!TextUtils.isEmpty(is)) {
                                        // Counts every item with a non-empty style, not only
                                        // product items; the count is sent back with the next
                                        // loadMore request.
                                        synchronized (this.lock) {
                                            ++this.guessCount;
                                        }
                                        if (is.startsWith("trip_home_guess_you_like_product")) {
                                            sb.append("1");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                TLog.w("HomeData", "_item_style parse error:" + e.getMessage());
                            }
                        }
                        if(!TextUtils.isEmpty(sb.toString())) {
                            if (template != null) {
                                // Appends one "1" per product item, so a template named "X" with
                                // three product items becomes "X_111".
                                template.setName(template.getName() + "_" + sb.toString());
                            }
                            localList2.add(localSection);
                        }
                    }else{
                        localList2.add(localSection);
                    }
                }
            }
            localPageData.sections = localList2;
        }
        return localPageData;
    }

    private PageData filterNotificationSections(String paramString) {
        PageData localPageData = (PageData) JSON.parseObject(paramString, PageData.class);
        if (localPageData == null)
            localPageData = null;
        else {
            // Server time is recorded before filtering, even when the page is later discarded for
            // lacking an entry section.
            PageData.setLatestServertime(localPageData.serverTime);
            List<Section> localList1 = localPageData.sections;
            List<Section> localList2 = new ArrayList();
            int i = 0;
            int j = 0;
            if ((localList1 != null) && (localList1.size() > 0)) {
                int k = localList1.size();
                for (int n = 0; n < k; n++) {
                    Section localSection = (Section) localList1.get(n);
                    if (localSection != null) {
                        Template localTemplate = localSection.getTemplate();
                        List<JSONObject> localList = localSection.getItems();
                        // Notification sections may carry their real template in the first item's style
                        if ((localTemplate != null) && (TextUtils.equals("trip_home_notification_default_template", localTemplate.getName())) && (localList != null) && (localList.size() > 0)) {
                            JSONObject localJSONObject = (JSONObject) localList.get(0);
                            if (localJSONObject != null)
                                try {
                                    Template localTemplate1 = (Template) JSON.parseObject(localJSONObject.getString("_item_style"), Template.class);
                                    if ((localTemplate1 != null) && (localTemplate1.getName() != null) && (localTemplate1.getVersion() > 0)) {
                                        localSection.setTemplate(localTemplate1);
                                        localTemplate = localTemplate1;
                                    }
                                } catch (Exception e) {
                                    TLog.w("HomeData", "_item_style parse error:" + e.getMessage());
                                }
                        }
                        if ((localTemplate == null) || (localTemplate.getName() == null) || (localTemplate.getVersion() <= 0))
                            continue;
                        if ((TextUtils.equals(localSection.id, "trip_home_entry")) && (localSection.getItems() != null) && (localSection.getItems().size() > 0))
                            j++;
                        // Skip consecutive dividers
                        if (TextUtils.equals(localSection.id, "trip_home_section_divider")) {
                            // A divider directly after a kept divider is dropped. Skipped sections
                            // do not reset the flag, so [divider, invalid, divider] keeps one
                            // divider.
                            if (i != 0)
                                continue;
                            i = 1;
                        } else {
                            i = 0;
                        }
                        localList2.add(localSection);
                    }
                }
            }
            localPageData.sections = localList2;
            // A page without at least one non-empty entry section is returned as null;
            // handleHomeResponse still renders it, but latestPageData keeps its earlier value.
            if (j < 1)
                localPageData = null;
        }
        return localPageData;
    }

    private String getRequestKey() {
        String str;
        // The key is built once per process and shared across instances; an empty result is
        // rebuilt on the next call.
        if (!TextUtils.isEmpty(cachedRequestKey)) {
            str = cachedRequestKey;
        } else {
            cachedRequestKey = HomeContext.getInstance().getConfiguration().getAppVersion() + HomeContext.getInstance().getConfiguration().getEnvSuffix();
            str = cachedRequestKey;
        }
        return str;

    }

    private void cacheHomeData(String paramString) {
        PageData localPageData = (PageData) JSON.parseObject(paramString, PageData.class);
        Iterator localIterator = localPageData.getSections().iterator();
        int i = 0;
        while (localIterator.hasNext()) {
            Section localSection = (Section) localIterator.next();
            // Null sections are removed and then skipped.
            if (localSection == null)
                localIterator.remove();
            if (localSection == null)
                continue;
            // Sections without a named template with a positive version are removed from the
            // cached copy.
            if ((localSection.getTemplate() != null) && (localSection.getTemplate().getName() != null) && (localSection.getTemplate().getVersion() > 0)) {
                if (TextUtils.equals(localSection.getId(), "trip_home_banner"))
                    i++;
                else if ((TextUtils.equals(localSection.getId(), "trip_home_entry")) && (localSection.getItems() != null) && (localSection.getItems().size() > 0))
                    i++;
                // Only sections marked for offline use are kept in the cached copy.
                if (!localSection.isUseOfflineData()) {
                    localIterator.remove();
                } else {
                    List<JSONObject> localList = localSection.getItems();
                    // Items are tagged as cached only when the section has more than one item.
                    if ((localList == null) || (localList.size() <= 1))
                        continue;
                    Iterator localIterator1 = localList.iterator();
                    while (localIterator1.hasNext()) {
                        JSONObject localJSONObject = (JSONObject) localIterator1.next();
                        if (localJSONObject != null) {
                            localJSONObject.put("cache", "1");
                        }
                    }
                }
            } else
                localIterator.remove();
        }

        // Writes the cache only when at least two banner or non-empty entry sections were seen.
        // The count is taken before offline filtering, so counted sections may still be removed.
        if (i >= 2)
            HomeSharedPreferences.putString2("home_cache_template", JSON.toJSONString(localPageData));
    }

}
