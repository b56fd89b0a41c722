/*
 * Loads home-page data for a view. A cached or built-in page is shown first, and a network request
 * for the full layout "qua_home" replaces it. Further pages of the "qua_home_guess_you_like"
 * layout are appended on demand. Requests are built and sent on a shared executor through
 * FusionBus, responses are parsed and filtered on that executor, and results are posted to the
 * main thread. The latest full page, the feed page counter, its request id and an item count are
 * shared across threads under one lock. A finished full-page request stamps the refresh time and
 * may rewrite the persisted cache that loadHome reads when it has no page yet.
 */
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
    /**
     * Static, so all instances share one key: the app version followed by the environment suffix,
     * sent as the layout version of the full-page request.
     */
    private static String cachedRequestKey = null;
    /**
     * Last full page, taken from the cache in loadHome or from a filtered network response.
     * loadHome reads the cache only while this is null.
     */
    private PageData latestPageData;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of non-empty feed responses since the last full page. It is sent as "pagenum" and
     * reset to 0 when a full page is stored.
     */
    private int pageNum = 0;
    /**
     * Guards latestPageData, pageNum, requestId and guessCount, which executor tasks and request
     * callbacks write.
     */
    private final Object lock = new Object();
    /**
     * Copied from the common block of the last non-empty feed response. It starts empty and is set
     * to null each time a full page is stored.
     */
    private String requestId = "";
    /**
     * Running total of feed items whose "_item_style" is non-empty. The full-page onFinish resets
     * it to 0.
     */
    private int guessCount = 0;

    @Override
    public void loadHome() {
        // The cache is read while holding the lock that handleHomeResponse also takes. A network
        // page stored there is either seen here and kept, or written afterwards, so cached data
        // cannot replace it.
        synchronized (this.lock) {
            if (this.latestPageData == null) {
                PageData localPageData = loadCachedPageData();
                if (this.latestPageData == null)
                    this.latestPageData = localPageData;
            }
        }
        // Cached pages are rendered with false, while network results in handleHomeResponse are
        // rendered with true.
        if ((this.latestPageData != null) && (this.homeDataView != null))
            this.homeDataView.renderHomeView(this.latestPageData, false);
    }

    private boolean needsRefresh() {
        // When no timestamp was ever saved, the stored default is -1. The elapsed time is then the
        // current epoch millis plus 1, far above the limit, so a refresh is due.
        long elapsed = elapsedSinceLastRefresh();
        TLog.i("HomeDataPresenter", "check needed refresh time interval:" + elapsed);
        boolean needRefresh = false;
        // Strictly greater: exactly 180000 ms since the last refresh does not trigger one.
        if (elapsed > 180000L)
            needRefresh = true;
        TLog.i("HomeDataPresenter", "check needed refresh needRefresh:" + needRefresh);
        return needRefresh;
    }

    private long elapsedSinceLastRefresh() {
        long lastRefreshTime = HomeSharedPreferences.getLong("home_refresh_last_time_stamp", -1L);
        // Wall-clock time, as the stored value outlives a reboot.
        long elapsed = System.currentTimeMillis() - lastRefreshTime;
        TLog.i("HomeDataPresenter", "check last refresh time interval:" + elapsed);
        return elapsed;
    }

    /**
     * Called from the full-page onFinish before the queued parse has run, so the stamp is set even
     * when that parse later fails.
     */
    private void saveRefreshTimestamp() {
        HomeSharedPreferences.putLong("home_refresh_last_time_stamp", System.currentTimeMillis());
    }

    private PageData loadCachedPageData() {
        long start = System.nanoTime();
        String appVersion = HomeContext.getInstance().getConfiguration().getAppVersion();
        String cachedVersion = HomeSharedPreferences.getString("home_cache_version", "");
        // A cache written by a different app version is cleared and the new version recorded, so
        // the next read finds an empty template.
        if (!TextUtils.equals(appVersion, cachedVersion)) {
            HomeSharedPreferences.putString("home_cache_version", appVersion);
            HomeSharedPreferences.putString("home_cache_template", "");
        }
        String cachedTemplate = HomeSharedPreferences.getString("home_cache_template", "");
        PageData pageData = null;

        if (!TextUtils.isEmpty(cachedTemplate)) {
            try {
                // A parse failure is only logged, leaving pageData null so the built-in page below
                // is used.
                pageData = JSON.parseObject(cachedTemplate, PageData.class);
            } catch (Exception e) {
                TLog.d("HomeDataPresenter", "get cache:" + e.getMessage());
            }
        }
        if (pageData == null) {
            // The built-in page from PrePageData is used when nothing usable is cached. Load time
            // is logged in milliseconds only on this path.
            pageData = PrePageData.createPageData();
            TLog.d("HomeDataPresenter", "load cache cost time: " + (System.nanoTime() - start) / 1000000);
        }
        return pageData;
    }

    @Override
    public void loadHomeData(Map<String, Object> params, boolean autoRefresh) {
        // When autoRefresh is true, the request goes out only once more than 180000 ms (3
        // minutes) have passed since the stored timestamp.
        if ((!autoRefresh) || needsRefresh()) {
            // The full page uses the layout name "qua_home" with the cached app-version key as its
            // layout version.
            sendHomeRequest(params, "qua_home", getRequestKey(), new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    // The view may be detached, so every view call checks for null.
                    if (HomeDataPresenter.this.homeDataView != null)
                        HomeDataPresenter.this.homeDataView.renderLoadDataFailView(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg());
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    // handleHomeResponse only queues work on the executor. The lines after it
                    // therefore run before the response is parsed.
                    HomeDataPresenter.this.handleHomeResponse((String) fusionMessage.getResponseData());
                    TrackAppMemUtils.recordStartMemInfo();
                    HomeDataPresenter.this.saveRefreshTimestamp();
                    synchronized (HomeDataPresenter.this.lock) {
                        // The feed restarts from page 0 after a full page, so its item count
                        // restarts too.
                        HomeDataPresenter.this.guessCount = 0;
                    }
                }
            });
        }
    }

    @Override
    public void loadMore() {
        // Read without the lock. It holds the value left by the last filterGuessSections call or
        // full-page reset.
        int pageNum = this.pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("pagenum", pageNum);
        // Each entry ends up as a field of the request's extraParams JSON string built in
        // sendHomeRequest.
        params.put("clickedData", HomeActor.getRecentUniqueIds());
        params.put("requestId", requestId);
        params.put("guessCount", guessCount);
        // The feed uses a fixed layout version, "3.2", instead of the app-version key used for the
        // full page.
        sendHomeRequest(params, "qua_home_guess_you_like", "3.2", new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if (HomeDataPresenter.this.homeDataView != null)
                    HomeDataPresenter.this.homeDataView.renderLoadMoreDataFailView(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                HomeDataPresenter.this.renderMoreSections((String) fusionMessage.getResponseData());
            }
        });
    }

    private void sendHomeRequest(final Map<String, Object> params, final String layoutName, final String layoutVersion,
                                 final FusionCallBack callBack) {
        // Everything runs on the executor, including refreshLocation, so the calling thread does
        // no location or request work.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                final LocationData location = HomeContext.getInstance().getConfiguration().refreshLocation();
                String utdid = HomeContext.getInstance().getConfiguration().getUtdid();
                QueryHomeData.Request request = new QueryHomeData.Request();
                request.uiLayoutName = layoutName;
                request.uiLayoutVersion = layoutVersion;
                // With no location, city is sent empty and both coordinates are null.
                request.userCity = ((location != null) ? location.city : "");
                request.userLng = ((location != null) ? Double.valueOf(location.longitude) : null);
                request.userLat = ((location != null) ? Double.valueOf(location.latitude) : null);
                request.utdid = utdid;
                JSONObject extras = new JSONObject();
                // Each non-null entry is copied into the JSON object. Keys are cast to String, so
                // params must have String keys.
                Iterator iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry != null)
                        extras.put((String) entry.getKey(), entry.getValue());
                }
                request.extraParams = extras.toJSONString();
                // convertToNeedObject unwraps QueryHomeData.Response to its data payload for the
                // callback. Any other object becomes null.
                MTopNetTaskMessage message = new MTopNetTaskMessage<QueryHomeData.Request>(request, QueryHomeData.Response.class) {
                    private static final long serialVersionUID = 1L;

                    public Object convertToNeedObject(Object response) {
                        return (response instanceof QueryHomeData.Response) ? ((QueryHomeData.Response) response).getData() : null;
                    }
                };
                message.setFusionCallBack(callBack);
                FusionBus.getInstance(StaticContext.context()).sendMessage(message);
            }
        });
    }

    private void renderMoreSections(final String response) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    // Besides filtering, this advances pageNum, requestId and guessCount under the
                    // lock.
                    final PageData pageData = HomeDataPresenter.this.filterGuessSections(response);
                    boolean isBottom = false;
                    // isBottom is true only when the common block exists and its flag equals 1. A
                    // null page or missing common block gives false.
                    if ((pageData != null) && (pageData.getCommon() != null))
                        isBottom = pageData.getCommon().getIsBottom() == 1;
                    final boolean finalIsBottom = isBottom;
                    // The view is updated on the main thread. A null page from the filter is still
                    // passed on.
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderLoadMoreDataView(pageData, finalIsBottom);
                        }
                    });
                } catch (Throwable t) {
                    // Any throwable from parsing or filtering is reported to the view as a
                    // load-more failure with code -1 and an empty message.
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

    private void handleHomeResponse(final String response) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            public void run() {
                // Set to 0 when filtering throws, which decides below whether the filtered page or
                // the raw response is cached.
                int parsed = 1;
                try {
                    final PageData pageData = HomeDataPresenter.this.filterNotificationSections(response);
                    // The render is posted even when the filter returned null, for example when no
                    // entry section survived, so the view receives null.
                    HomeDataPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (HomeDataPresenter.this.homeDataView != null)
                                HomeDataPresenter.this.homeDataView.renderHomeView(pageData, true);
                        }
                    });
                    // Only a non-null page becomes the latest page. The feed state is reset so the
                    // next loadMore sends pagenum 0 and a null request id.
                    if (pageData != null) {
                        synchronized (HomeDataPresenter.this.lock) {
                            HomeDataPresenter.this.latestPageData = pageData;
                            HomeDataPresenter.this.pageNum = 0;
                            HomeDataPresenter.this.requestId = null;
                        }

                    }
                } catch (Throwable t) {
                    parsed = 0;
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
                    // If parsing succeeded but gave null, latestPageData still holds the earlier
                    // page, and that page is cached again. If parsing threw, the raw response goes
                    // to cacheHomeData, which parses it again.
                    if((parsed != 0) && (HomeDataPresenter.this.latestPageData != null)) {
                        HomeDataPresenter.this.cacheHomeData(JSON.toJSONString(HomeDataPresenter.this.latestPageData));
                    } else {
                        HomeDataPresenter.this.cacheHomeData(response);
                    }
                } catch (Exception e) {
                    // Exceptions from cacheHomeData are logged here, such as an unparseable raw
                    // response. The write to preferences is its last step, so the stored cache
                    // stays unchanged.
                    TLog.e("HomeDataPresenter", "data cache encount an exception:" + e.getMessage());
                }

            }
        });
    }

    private PageData filterGuessSections(String response) {
        // Example: three sections, where index 0 is the title bar, one has two product items, and
        // one has one non-product item. The result keeps the title bar and the renamed product
        // section, and guessCount grows by 3.
        PageData pageData = JSON.parseObject(response, PageData.class);
        if (pageData == null)
            pageData = null;
        else {
            List<Section> sections = pageData.sections;
            List<Section> kept = new ArrayList();
            if ((sections != null) && (sections.size() > 0)) {
                // The page counter and request id advance only when the response has at least one
                // section, valid or not.
                synchronized (this.lock) {
                    this.pageNum += 1;
                    if (pageData.getCommon() != null)
                        this.requestId = pageData.getCommon().getRequestId();
                }
                int j = sections.size();
                for (int i = 0; i < j; i++) {
                    Section section = sections.get(i);
                    // A section is dropped when it is null, its template has no name or a version
                    // of 0 or less, or its item list is null.
                    if ((section == null) || (section.getTemplate() == null) || (section.getTemplate().getName() == null) || (section.getTemplate().getVersion() <= 0))
                        continue;
                    List<JSONObject> list = section.getItems();
                    if (list == null)
                        continue;
                    // The title bar is kept unchanged only at index 0. With that id at any other
                    // position it goes through the item check like any section.
                    if ((i != 0) || (!TextUtils.equals("trip_home_guess_favor_title_bar", section.getId()))) {
                        Template template = section.getTemplate();
                        StringBuilder sb = new StringBuilder();
                        for (int n = 0; n < list.size(); ++n) {
                            try {
                                JSONObject item = list.get(n);
                                if (item != null) {
                                    String style = item.getString("_item_style");
                                    if (!TextUtils.isEmpty(style)) {
                                        synchronized (this.lock) {
                                            // Every item with a non-empty style is counted,
                                            // product or not.
                                            ++this.guessCount;
                                        }
                                        // Style match is by prefix, so any style beginning with
                                        // the product name counts.
                                        if (style.startsWith("trip_home_guess_you_like_product")) {
                                            sb.append("1");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                TLog.w("HomeData", "_item_style parse error:" + e.getMessage());
                            }
                        }
                        // A section is kept only if it has at least one product item. With two
                        // such items a template named "T" becomes "T_11". The template object is
                        // renamed in place.
                        if(!TextUtils.isEmpty(sb.toString())) {
                            if (template != null) {
                                template.setName(template.getName() + "_" + sb.toString());
                            }
                            kept.add(section);
                        }
                    }else{
                        kept.add(section);
                    }
                }
            }
            // The filtered list replaces the original, and stays empty when no section was kept or
            // the response had none.
            pageData.sections = kept;
        }
        return pageData;
    }

    private PageData filterNotificationSections(String response) {
        PageData pageData = JSON.parseObject(response, PageData.class);
        if (pageData == null)
            pageData = null;
        else {
            // The server time is stored statically before any filtering, even if the page is later
            // discarded for lacking entries.
            PageData.setLatestServertime(pageData.serverTime);
            List<Section> sections = pageData.sections;
            List<Section> kept = new ArrayList();
            int afterDivider = 0;
            int entryCount = 0;
            if ((sections != null) && (sections.size() > 0)) {
                int k = sections.size();
                for (int n = 0; n < k; n++) {
                    Section section = sections.get(n);
                    if (section != null) {
                        Template template = section.getTemplate();
                        List<JSONObject> items = section.getItems();
                        // Notification sections may carry their real template in the first item's style
                        if ((template != null) && (TextUtils.equals("trip_home_notification_default_template", template.getName())) && (items != null) && (items.size() > 0)) {
                            JSONObject firstItem = items.get(0);
                            if (firstItem != null)
                                try {
                                    // The first item's "_item_style" is parsed as template JSON.
                                    // It replaces the section template only if it has a name and a
                                    // positive version; otherwise the default template is checked
                                    // below.
                                    Template itemTemplate = JSON.parseObject(firstItem.getString("_item_style"), Template.class);
                                    if ((itemTemplate != null) && (itemTemplate.getName() != null) && (itemTemplate.getVersion() > 0)) {
                                        section.setTemplate(itemTemplate);
                                        template = itemTemplate;
                                    }
                                } catch (Exception e) {
                                    TLog.w("HomeData", "_item_style parse error:" + e.getMessage());
                                }
                        }
                        // Sections whose template, after any replacement, lacks a name or a
                        // positive version are dropped before counting or divider handling.
                        if ((template == null) || (template.getName() == null) || (template.getVersion() <= 0))
                            continue;
                        // Only entry sections with a valid template and at least one item count
                        // towards keeping the page.
                        if ((TextUtils.equals(section.id, "trip_home_entry")) && (section.getItems() != null) && (section.getItems().size() > 0))
                            entryCount++;
                        // Skip consecutive dividers
                        if (TextUtils.equals(section.id, "trip_home_section_divider")) {
                            // afterDivider changes only for kept sections, so an invalid section
                            // between two dividers does not separate them. Example: divider,
                            // divider, banner, divider becomes divider, banner, divider.
                            if (afterDivider != 0)
                                continue;
                            afterDivider = 1;
                        } else {
                            afterDivider = 0;
                        }
                        kept.add(section);
                    }
                }
            }
            pageData.sections = kept;
            // A page without a non-empty entry section is discarded as a whole, and callers then
            // render null.
            if (entryCount < 1)
                pageData = null;
        }
        return pageData;
    }

    private String getRequestKey() {
        String key;
        // Computed on first use and reused for the rest of the process while the stored value is
        // non-empty.
        if (!TextUtils.isEmpty(cachedRequestKey)) {
            key = cachedRequestKey;
        } else {
            cachedRequestKey = HomeContext.getInstance().getConfiguration().getAppVersion() + HomeContext.getInstance().getConfiguration().getEnvSuffix();
            key = cachedRequestKey;
        }
        return key;

    }

    private void cacheHomeData(String json) {
        // Works on a new parse of the string, so the removals and "cache" marks below do not
        // change latestPageData.
        PageData pageData = JSON.parseObject(json, PageData.class);
        Iterator iterator = pageData.getSections().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Section section = (Section) iterator.next();
            // Null sections are removed from the list and skipped.
            if (section == null)
                iterator.remove();
            if (section == null)
                continue;
            // Banners and non-empty entry sections are counted before the offline check, so a
            // banner that is removed below still counts.
            if ((section.getTemplate() != null) && (section.getTemplate().getName() != null) && (section.getTemplate().getVersion() > 0)) {
                if (TextUtils.equals(section.getId(), "trip_home_banner"))
                    count++;
                else if ((TextUtils.equals(section.getId(), "trip_home_entry")) && (section.getItems() != null) && (section.getItems().size() > 0))
                    count++;
                // Only sections flagged for offline use are kept in the cache.
                if (!section.isUseOfflineData()) {
                    iterator.remove();
                } else {
                    List<JSONObject> items = section.getItems();
                    // Kept sections with zero or one item are stored without the "cache" mark.
                    if ((items == null) || (items.size() <= 1))
                        continue;
                    Iterator itemIterator = items.iterator();
                    while (itemIterator.hasNext()) {
                        JSONObject item = (JSONObject) itemIterator.next();
                        if (item != null) {
                            // Each non-null item of a multi-item offline section is marked with
                            // "cache" set to "1".
                            item.put("cache", "1");
                        }
                    }
                }
            } else
                iterator.remove();
        }

        // The cache is written only with at least two banner or entry sections. One banner plus
        // one entry is saved; a single entry is not, and the previous cache stays.
        if (count >= 2)
            HomeSharedPreferences.putString("home_cache_template", JSON.toJSONString(pageData));
    }

}
