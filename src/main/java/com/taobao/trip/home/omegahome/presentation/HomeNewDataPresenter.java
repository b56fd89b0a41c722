/*
 * Loads the home page for a HomeNewDataView from three sources: refresh() draws the on-disk cached
 * first screen, loadData() fetches the first screen over the network, and loadMore() pages the
 * guess-you-like content. Requests are built and sent on the global executor, and responses are
 * parsed on it too. The parse results are then posted to the main thread through mainHandler for
 * rendering. When parsing reports templates that still need downloading, rendering waits for the
 * matching download listener. Background parse runs and main-thread callbacks share firstPageData,
 * loadMorePageData, pageNum and commonFlag.
 */
package com.taobao.trip.home.omegahome.presentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.Omega;
import com.zenvelix.anroid.omega.OmegaManager;
import com.zenvelix.anroid.omega.download.DownloadTask;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.model.Template;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.omegahome.cache.NewHomeDataCache;
import com.taobao.trip.home.omegahome.model.NewPageData;
import com.taobao.trip.home.omegahome.net.QueryNewHomeData;
import com.taobao.trip.home.omegahome.utils.HomeCommonDataUtils;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.taobao.trip.home.omegahome.utils.HomeLocationUtils;
import com.taobao.trip.home.utils.TrackAppMemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页数据加载、缓存、猜你喜欢分页以及首页模板下载
 */
public class HomeNewDataPresenter extends HomeNewDataBasePresenter {

    private static final String TAG = "HomeNewDataPresenter";

    /**
     * Guards the one-time cache load in refresh(), the pageNum increment on the direct load-more
     * path, and submitting the cache save.
     */
    private final Object lock = new Object();
    /**
     * Bound to the main looper, so results posted by the executor runnables reach the view on the
     * UI thread whatever thread built the presenter.
     */
    private Handler mainHandler;
    private Context context;

    /**
     * 页码(从0 开始增长)
     */
    private int pageNum = 0;
    /**
     * 猜你喜欢是否已到最后一页
     */
    private boolean commonFlag = false;
    /**
     * 首页第一屏缓存的数据
     */
    private NewHomeDataCache dataCache;
    /**
     * Set from the disk cache in refresh() or by the first-screen parse, and read again by
     * firstScreenDownloadListener once templates finish downloading.
     */
    private NewPageData firstPageData;
    /**
     * Stays 0 until a first-screen response with a common block is parsed, so needsRefresh()
     * returns true until then.
     */
    private long lastRefreshTime = 0; // 纪录上次刷新时间
    /**
     * In seconds; replaced by the common block's "refreshInterval" on each parsed first screen.
     * With 3600, an auto refresh is allowed only once more than an hour has passed.
     */
    private int refreshInterval = 3600;

    /**
     * 加载更多数据
     */
    private NewPageData loadMorePageData;

    /**
     * The main-looper handler is created here, so posting works even when the constructor runs off
     * the UI thread.
     */
    public HomeNewDataPresenter(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dataCache = new NewHomeDataCache();
        this.context = context;
    }

    @Override
    public void refresh() {

        // GET CACHE
        synchronized (lock) {
            // The disk cache is read only while no page is held in memory, so later calls reuse
            // the loaded or network page.
            if (this.firstPageData == null) {
                NewPageData cachedPageData = this.dataCache.loadCachedData();
                if (firstPageData == null) {
                    this.firstPageData = cachedPageData;
                }
            }
        }

        // With nothing cached there is nothing to draw, and the screen waits for loadData().
        if (firstPageData == null) {
            return;
        }

        if (firstPageData != null) {
            TLog.d(TAG, "首屏使用缓存渲染");
            // Marked as cached and rendered with needRefreshCommon false; renderFirstScreen() sets
            // fromCache back to false for network pages.
            firstPageData.fromCache = true;
            view.renderHomeView(this.firstPageData, false);
        }

    }

    @Override
    public boolean needsRefresh() {
        // Example: while lastRefreshTime is still 0 the interval is the whole epoch in seconds, so
        // the result is true. If the last refresh was 1800 s ago with an interval of 3600, the
        // result is false. The test is strictly greater, so exactly 3600 s also gives false.
        long intervalSecond = (System.currentTimeMillis() - lastRefreshTime) / 1000;
        TLog.i(TAG, "check needed refresh time interval:" + intervalSecond);
        if (intervalSecond > refreshInterval) {
            boolean needRefresh = true;
            TLog.i(TAG, "check needed refresh needRefresh:" + needRefresh);
            return needRefresh;
        }
        TLog.i(TAG, "check needed refresh needRefresh:" + false);
        return false;
    }


    private void updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }


    @Override
    public void loadData(Map<String, Object> params, boolean autoRefresh) {
        // Only automatic loads are throttled; a manual load always sends the request.
        if (autoRefresh) {
            // refresh data only when the refresh interval has passed since the last refresh
            if (!needsRefresh()) {
                return;
            }
        }
        // The success callback hands the raw response string to processFirstScreenResponse, which
        // does its parsing back on the executor.
        sendQueryRequest(params, "zenvelix_home", new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // The network failure is passed to the view with its own code and message,
                // directly from this callback rather than through mainHandler.
                if (view != null) {
                    view.renderLoadDataFailView(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg());
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // process data
                processFirstScreenResponse((String) fusionMessage.getResponseData());
                TrackAppMemUtils.recordStartMemInfo();
            }
        });

    }

    @Override
    public void loadMore() {
        // 猜你喜欢 加载更多
        Map params = new HashMap();
        // pageNum is advanced only after a page is rendered, so a page that fails is requested
        // again with the same number.
        params.put("pagenum", pageNum);
        sendQueryRequest(params, "zenvelix_home_guess_you_like", new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                processLoadMoreResponse((String) message.getResponseData());
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (view != null) {
                    view.renderLoadMoreDataFailView(message.getErrorCode(), message.getErrorMsg());
                }
            }
        });
    }

    /**
     * Runs on the executor. It reads the location fields of HomeLocationUtils at send time, and
     * copies params into a JSON string for args. When params is null, args is left unset. The
     * callback is attached to the message before it is sent on FusionBus.
     */
    private void sendQueryRequest(final Map params, final String name, final FusionCallBack fuisonCallBack) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QueryNewHomeData.Request request = new QueryNewHomeData.Request();
                request.name = name;
                request.version = HomeContext.getInstance().getConfiguration().getAppVersion();
                request.cityName = HomeLocationUtils.cityName;
                request.cityCode = HomeLocationUtils.address;
                request.latitude = HomeLocationUtils.latitude;
                request.longitude = HomeLocationUtils.longitude;
                if (params != null) {
                    JSONObject jsonParams = new JSONObject();
                    Iterator iterator = params.entrySet().iterator();
                    Map.Entry entry;
                    while (iterator.hasNext()) {
                        entry = (Map.Entry) iterator.next();
                        // Null entries are skipped instead of being written into the args object.
                        if (entry != null) {
                            jsonParams.put((String) entry.getKey(), entry.getValue());
                        }
                    }
                    request.args = jsonParams.toJSONString();
                }
                MTopNetTaskMessage<QueryNewHomeData.Request> message = new MTopNetTaskMessage<QueryNewHomeData.Request>(request, QueryNewHomeData.Response.class) {
                    private static final long serialVersionUID = -2504458630781908120L;

                    @Override
                    public Object convertToNeedObject(Object o) {
                        // Unwraps the response to its data, which callers read back through
                        // getResponseData() as a String; any other object becomes null.
                        if (o instanceof QueryNewHomeData.Response) {
                            return ((QueryNewHomeData.Response) o).getData();
                        }
                        return null;
                    }
                };
                message.setFusionCallBack(fuisonCallBack);
                FusionBus.getInstance(StaticContext.context()).sendMessage(message);
            }
        });
    }

    /**
     * Parses a guess-you-like page off the main thread. It updates commonFlag from the common
     * block, then posts one of three outcomes to the main thread: render, report a failure, or
     * wait for a template download.
     */
    private void processLoadMoreResponse(final String response) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Template> templatesToDownload = new ArrayList<Template>();

                    NewPageData homeMoreData = parseMoreSections(response, templatesToDownload);
                    // 判断猜你喜欢是否结束
                    if (homeMoreData != null && homeMoreData.getCommon() != null) {
                        commonFlag = HomeCommonDataUtils.isGuessFavorBottom(homeMoreData.getCommon());
                    }
                    // Copied into a final local so the posted runnable sees the value from this
                    // parse.
                    final boolean noMoreData = commonFlag;
                    // An empty page still counts as a success when the bottom flag is set: null
                    // data is rendered with noMoreData true. Otherwise it is reported as a
                    // load-more failure.
                    if (homeMoreData == null || homeMoreData.sections == null || homeMoreData.sections.size() == 0) {
                        // 无模块返回
                        loadMorePageData = null;

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (noMoreData) {
                                    renderLoadMoreData(loadMorePageData, true);
                                } else {
                                    showLoadMoreFailure();
                                }
                            }
                        });

                    } else {
                        loadMorePageData = homeMoreData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Without downloads the page number advances and the page renders
                                // at once. With downloads, loadMoreDownloadListener advances and
                                // renders later, reading commonFlag at that moment instead of
                                // noMoreData.
                                if (templatesToDownload.isEmpty()) {
                                    synchronized (lock) {
                                        pageNum++;
                                    }
                                    renderLoadMoreData(loadMorePageData, noMoreData);
                                    TLog.d(TAG, "第" + pageNum + "页 猜你喜欢无需下载，直接渲染" + noMoreData);
                                } else {
                                    TLog.d(TAG, "第" + pageNum + "页 猜你喜欢需下载，等待下载" + noMoreData);
                                    OmegaManager.downloadTemplates("home", context, templatesToDownload, loadMoreDownloadListener);
                                }
                            }
                        });
                    }
                } catch (final Throwable e) {
                    TLog.e(TAG, "data check encount an exception:" + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadMoreFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the first screen off the main thread and assigns firstPageData there. Rendering and
     * caching happen on the main thread after the post.
     */
    private void processFirstScreenResponse(final String response) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Template> templatesToDownload = new ArrayList<Template>();

                    firstPageData = parseFirstScreenSections(response, templatesToDownload);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means no usable entry block or an unparseable body;
                            // the view is told with null.
                            if (firstPageData == null) {
                                renderFirstScreen(null);
                                TLog.d(TAG, "无有效金刚数据，导致此次数据被丢弃");
                            } else if (templatesToDownload.isEmpty()) {
                                renderFirstScreen(firstPageData);
                                // Only a page whose templates are all present is cached straight
                                // away. Otherwise caching waits for firstScreenDownloadListener.
                                cacheHomeData(firstPageData);
                                TLog.d(TAG, "首屏无需下载模板，直接渲染、缓存");
                            } else {
                                TLog.d(TAG, "首屏需下载模板，等待下载");
                                OmegaManager.downloadTemplates("home", context, templatesToDownload, firstScreenDownloadListener);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Any parse error discards the response and renders null.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderFirstScreen(null);
                            TLog.d(TAG, "首屏数据出错，丢弃此次数据");
                        }
                    });
                    TLog.e(TAG, "data check encount an exception:" + e.getMessage());
                }
            }
        });

    }

    /**
     * A non-null network page resets paging, so the next loadMore() asks for page 0 and the
     * pending split is redone. Null is still passed to the view with needRefreshCommon true.
     */
    private void renderFirstScreen(final NewPageData pageData) {
        if (view != null) {
            if (pageData != null) {
                pageNum = 0;
                commonFlag = false;
                pageData.fromCache = false;
            }
            view.renderHomeView(pageData, true);
        }

    }

    private void renderLoadMoreData(final NewPageData pageData, boolean noMoreData) {
        if (view != null) {
            view.renderLoadMoreDataView(pageData, noMoreData);
        }
    }

    private void showLoadMoreFailure() {
        if (view != null) {
            // A local failure is reported with code -1 and an empty message, rather than a network
            // error.
            view.renderLoadMoreDataFailView(-1, "");
        }
    }

    /**
     * The save runs on the executor and its exceptions are only logged. The lock covers handing
     * the task over, not the save itself.
     */
    private void cacheHomeData(final NewPageData homeDataModel) {

        if (homeDataModel != null) {
            synchronized (lock) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dataCache.saveCachedData(homeDataModel);
                        } catch (Exception e) {
                            TLog.e(TAG, "data cache encount an exception:" + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * If the reported list holds a template for either entry section ("trip_home_entry" or
     * "trip_home_entry_jwxz"), the page is dropped and null is rendered. For a null or empty list,
     * or any other templates, firstPageData is rendered and cached. The index argument is not
     * read.
     */
    private DownloadTask.DownloadListener firstScreenDownloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void update(int i, List<Template> list) {
            if (list != null && !list.isEmpty()) {
                boolean entryDownloaded = true;
                for (Template template : list) {
                    if (template == null)
                        continue;
                    String sectionId = template.getSectionId();

                    if ("trip_home_entry".equals(sectionId)) {
                        entryDownloaded = false;
                        renderFirstScreen(null);
                        TLog.d(TAG, "境内金刚未下载成功，丢弃此次数据");
                        break;
                    } else if ("trip_home_entry_jwxz".equals(sectionId)) {
                        entryDownloaded = false;
                        renderFirstScreen(null);
                        TLog.d(TAG, "境外行中金刚未下载成功，丢弃此次数据");
                        break;
                    }
                }
                if (!entryDownloaded)
                    return;
            }
            TLog.d(TAG, "首屏下载模板后正常渲染、缓存");
            renderFirstScreen(firstPageData);
            cacheHomeData(firstPageData);

        }
    };

    /**
     * 猜你喜欢，模板下载完成监听
     */
    private DownloadTask.DownloadListener loadMoreDownloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void update(int i, List<Template> list) {
            // Ignores both arguments: every callback advances the page and renders
            // loadMorePageData with the current commonFlag.
            TLog.d(TAG, "第" + pageNum + "页 猜你喜欢下载模板后正常渲染、缓存");
            pageNum++;
            renderLoadMoreData(loadMorePageData, commonFlag);
        }
    };


    private NewPageData parseMoreSections(String data, List<Template> toDownloadTemplate) {
        NewPageData newPageModel = JSON.parseObject(data, NewPageData.class);

        if (newPageModel == null) {
            return null;
        }
        List<JSONObject> sections = newPageModel.sections;

        List<OmegaSectionComponent> newComponents = new ArrayList<OmegaSectionComponent>();
        List<OmegaSectionComponent> remainComponents = new ArrayList<OmegaSectionComponent>();

        if (sections != null && sections.size() > 0) {
            int sectionsSize = sections.size();
            // Cleared only when there are sections; exchangeModel appends the templates it finds
            // to this list.
            toDownloadTemplate.clear();
            for (int i = 0; i < sectionsSize; i++) {
                JSONObject section = sections.get(i);
                if (section == null) {
                    continue;
                }

                // home data parse!
                OmegaSectionComponent component = Omega.exchangeModel("home", section, true, toDownloadTemplate);
                // A section the model exchange cannot convert is skipped, as on the first screen.
                if (component == null) {
                    continue;
                }

                if (TextUtils.equals("trip_home_guess_favor_contents", component.currentId)) {
                    JSONArray newItems = component.currentSection.getJSONArray("items");

                    int length = newItems.size();
                    int first = length;
                    int spellLength = 10;
                    if (pageNum == 0 && length > spellLength) {
                        // 猜你喜欢个数大于拆分个数时才拆分显示
                        first = length - spellLength;
                    }
                    for (int j = 0; j < length; j++) {

                        String styleName = "";
                        OmegaSectionComponent newComponent = new OmegaSectionComponent();
                        try {

                            JSONObject itemData = newItems.getJSONObject(j);
                            if (itemData != null) {
                                newComponent.currentSection = itemData;
                                // Each item gets its own Template, so setting the XML name per
                                // item leaves the section's template alone.
                                newComponent.currentTemplate = new Template(component.currentTemplate);
                                styleName = itemData.getString("_item_style");
                                newComponent.currentTemplate.setXmlName(styleName);

                                if (pageNum == 0 && j >= first) {
                                    remainComponents.add(newComponent);
                                } else {
                                    newComponents.add(newComponent);
                                }
                            }
                        } catch (Exception e) {
                            TLog.w("HomeData", "_item_style parse error:" + e.getMessage());
                        }

                    }
                } else {
                    newComponents.add(component);
                }
            }
        }

        // On page 0 the pending list is replaced even when empty, so an earlier split is not left
        // behind. Later pages never split.
        if (pageNum == 0) {
            // 首页拆分出的剩余部分交给 HomeDataUtils 暂存
            HomeDataUtils.setPendingComponents(remainComponents);
        }
        newPageModel.components = newComponents;
        return newPageModel;
    }

    /**
     * 解析首页第一屏数据
     */
    private NewPageData parseFirstScreenSections(String data, List<Template> toDownloadTemplate) {
        // Besides converting sections, this records the server time and the refresh interval and
        // clears Omega's "home" data cache. The page is kept only if at least one entry block
        // ("trip_home_entry" or "trip_home_entry_jwxz") has a valid template and non-empty items.
        NewPageData newPageModel = JSON.parseObject(data, NewPageData.class);
        if (newPageModel == null) {
            return null;
        }

        // 设置服务器时间
        NewPageData.setLatestServertime(newPageModel.serverTime);
        // 首页刷新周期（默认3600S）
        JSONObject common = newPageModel.getCommon();
        if (common != null) {
            try {
                // A missing key gives Integer.valueOf(null), which throws NumberFormatException,
                // as a non-numeric string does. In both cases the previous interval is kept.
                refreshInterval = Integer.valueOf((String) common.get("refreshInterval")).intValue();
            } catch (NumberFormatException e) {
                TLog.w(TAG, e);
            }
            // The refresh time is stamped whenever a common block exists, even if the page is
            // later discarded for lacking an entry block.
            updateRefreshTime();
        }

        List<JSONObject> sections = newPageModel.sections;

        List<OmegaSectionComponent> newComponents = new ArrayList<OmegaSectionComponent>();
        int itemNum = 0;

        if (sections != null && sections.size() > 0) {
            int sectionsSize = sections.size();

            // The data cache is cleared only when new sections arrive, so an empty response leaves
            // earlier converted data in place.
            Omega.clearDataCache("home");
            toDownloadTemplate.clear();
            for (int i = 0; i < sectionsSize; i++) {
                JSONObject section = sections.get(i);
                if (section == null) {
                    continue;
                }
                // home data parse!
                OmegaSectionComponent component = Omega.exchangeModel("home", section, true, toDownloadTemplate);
                if (component != null) {
                    if (TextUtils.equals(component.currentId, "trip_home_entry")) {
                        JSONArray items = component.currentSection.getJSONArray("items");
                        Template template = component.currentTemplate;
                        if (template != null && template.checkValid() && items != null && items.size() > 0) {
                            itemNum++;
                        }

                    }
                    if (TextUtils.equals(component.currentId, "trip_home_entry_jwxz")) {
                        JSONArray items = component.currentSection.getJSONArray("items");
                        Template template = component.currentTemplate;
                        if (template != null && template.checkValid() && items != null && items.size() > 0) {
                            itemNum++;
                        }
                    }
                    newComponents.add(component);
                }
            }
        }

        // For example, if both entry sections are present but one has no items, itemNum is 1 and
        // the page is kept. If neither qualifies, null is returned and nothing is rendered or
        // cached as a page.
        if (itemNum < 1) {
            newPageModel = null;
        } else {
            newPageModel.components = newComponents;
        }

        return newPageModel;
    }

}
