/*
 * Hosts the home screen's bottom tab bar and forwards lifecycle events, fragment results and page
 * resumes to whichever tab fragment is current. LayoutHolder builds the views in code, initView
 * fills a lazy tab host from HomeTabManager's tab list, and initTabStatus picks the starting tab
 * from the arguments. TabBadgeManager pushes badge changes into updateTabBadge, and theme updates
 * restyle the bar: icons are downloaded into mDrawableMap and counted against mCacheDrawableCount,
 * and the specs are rebuilt once every expected drawable has arrived. Two back presses within 1.5
 * s schedule a process kill after 3 s, which a resume cancels through the shared
 * mStartToKillProcess flag. After a login, location is uploaded until a stored success flag reads
 * "1".
 */
package com.taobao.trip.home.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.ta.utdid2.device.UTDevice;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;
import com.taobao.trip.commonui.tabhost.views.TabButton;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.saleoffrandom.SaleOffRandom;
import com.taobao.trip.home.R;
import com.taobao.trip.home.callback.mtop.UploadLocationNet;
import com.taobao.trip.home.common.AppInitManager;
import com.taobao.trip.home.domain.data.ShareferenceKeyValueOperation;
import com.taobao.trip.home.nav.Navigator;
import com.taobao.trip.home.presentaion.model.AlertPromotionModel;
import com.taobao.trip.home.tab.HomeTab;
import com.taobao.trip.home.tab.HomeTabManager;
import com.taobao.trip.home.tab.TabBadgeManager;
import com.taobao.trip.home.tab.TabHostTabAsPageWrapper;
import com.taobao.trip.home.ut.MainFragmentUt;
import com.taobao.trip.home.utils.FirstInstallUtils;
import com.taobao.trip.home.utils.PoplayerUtils;
import com.taobao.trip.home.utils.ReflectionUtils;
import com.taobao.trip.launcher.ExitApp;
import com.taobao.trip.login.LoginManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页框架
 */
public class MainFragment extends TripBaseFragment
            implements TabHost.OnTabChangeListener,
                        ThemeUpdateCallback,
                        LazyFragmentTabHost.OnBeforeCheckListener,
                        MainReceiverHelper.MainReceiverCallback {

    private static final String TAG = "MainFragment";

    private LazyFragmentTabHost mTabHost;
    private Handler mHandler = new Handler();
    private LayoutHolder mLayoutHolder;

    /**
     * Static, so it is shared by every instance. exitApp sets it, and onResume and onPageResume
     * clear it. The delayed kill runs only if the flag is still true after 3 s, so coming back to
     * the page cancels a pending exit.
     */
    private static AtomicBoolean mStartToKillProcess = new AtomicBoolean(false);
    private TabBadgeManager mTabBadgeManager = new TabBadgeManager();
    private ShareferenceKeyValueOperation mShareferenceKeyValueOperation = new ShareferenceKeyValueOperation();

    /**
     * Set by the home-key callback and consumed by the next onResume, so the foreground work runs
     * once for each return from the background.
     */
    private boolean mIsHomeKeyFromBackground = false;
    /**
     * Lets onFirstResume run only once for each instance of this fragment.
     */
    private boolean mFirstReume = true;
    /**
     * Starts at -1, so the first back press measures a very large gap and only shows the toast.
     */
    private long mLastClickBackKeyTims = -1;
    public static final String UPLOAD_LOCATION_SUCCESS = "upload_location_success";
    /**
     * While true, alertPromotion ignores further calls. A delayed runnable resets it 5 s after a
     * promotion is opened.
     */
    private boolean mPromotionAlerted = false;
    public final static String YIXING = "yixing_request";

    private HomeTabManager mHomeTabManager;
    private MainReceiverHelper mReceiverHelper;
    private TabHostTabAsPageWrapper mTabHostTabAsPageWrapper;

    /**
     * Theme caches. The icon and label maps use keys of the form tabId + ".0" (normal) or ".1"
     * (selected), and mDrawableMap also holds the "tabBackgroundImage" entry. mTrackMap and
     * mParamsMap are keyed by tabId.
     */
    private Map<String, Map> mTrackMap =  new HashMap<>();
    private Map<String, Drawable> mDrawableMap =  new HashMap<>();
    private Map<String, CharSequence> mLabelMap =  new HashMap<>();
    private Map<String, JSONObject> mParamsMap =  new HashMap<>();
    /**
     * How many drawables updateTheme expects; checkIfAllDownloaded compares it with
     * mDrawableMap.size() to decide when to apply the themed bar.
     */
    private int mCacheDrawableCount = 10;
    /**
     * Filled from a tab parameter named "spm-url" in getDefaultTab. Whether it is non-empty is
     * passed to the tab-click tracking.
     */
    private String mDestinationSpmUrl;

    private static final String DEFAULT_TAB_TEXT_COLOR = "#3D3D3D";
    /**
     * Passed to Color.parseColor in getDefaultTab, so it has to hold a color string that method
     * accepts.
     */
    private String mTabTextColor = DEFAULT_TAB_TEXT_COLOR;
    private String mTabBackgroundColor;
    /**
     * Created on first use and then reused by every later sendMsg2Tabbar call, along with its
     * params map.
     */
    private FusionMessage mChangeTabbarMsg;
    private Map<String, Object> mTabbarMsgParams;
    private static final String UPDATE_DESTINATION_TAB_PAGE = "update_destination_tab";

    private MainFragmentUt mMianUt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long s = System.currentTimeMillis();
        // Nulling this key before super.onCreate stops saved child fragments from being restored,
        // so initView can rebuild the tabs from scratch.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments",null);
        }
        super.onCreate(savedInstanceState);
        Navigator.getInstance().setCurrentFragment(this);
        mMianUt = new MainFragmentUt();
        mMianUt.markCreateTime();
        // Created here but registered in onViewCreated and unregistered in onDestroy.
        mReceiverHelper = new MainReceiverHelper(mAct, this);
        TLog.d("CheckTime","onCreate " + (System.currentTimeMillis()- s) + " ms");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        long s = System.currentTimeMillis();
        // initView reads mLayoutHolder.tabHost, so the holder has to exist before onViewCreated
        // runs.
        mLayoutHolder = new LayoutHolder(container.getContext());
        View view = mLayoutHolder.createView();
        TLog.d("CheckTime","onCreateView " + (System.currentTimeMillis()- s) + " ms");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long s = System.currentTimeMillis();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HomePageFragment.sNewVersionFirstTime = bundle.getBoolean("newVersion", false);
        }
        // Order matters: initView creates mTabHost and mTabHostTabAsPageWrapper, and initTabStatus
        // dereferences both.
        initView();
        initTabStatus(getArguments());
        mTabBadgeManager.loadBadges();
        // Every badge change from the manager is routed to updateTabBadge, which finds the
        // matching tab indicator by key.
        mTabBadgeManager.setBadgeListener(new TabBadgeManager.TabBadgeListener() {
            @Override
            public void onBadgeUpdated(String key, NodeItem item) {
                updateTabBadge(key, item);
            }
        });
        mReceiverHelper.registerReceivers();
        // Paired with the unregister call in onDestroyView.
        ThemeManager.getInstance().registerChangeCallback(this);
        TLog.d("CheckTime","onViewCreated " + (System.currentTimeMillis()- s) + " ms");
    }

    @Override
    public void onResume() {
        // Clearing the flag before anything else cancels a kill that exitApp has already
        // scheduled.
        mStartToKillProcess.set(false);
        super.onResume();

        long s = System.currentTimeMillis();

        // The first-resume setup runs before the foreground handling. A first resume never has the
        // home-key flag set unless the home-key callback fired first.
        if (mFirstReume) {
            mFirstReume = false;
            onFirstResume();
        }
        if (mIsHomeKeyFromBackground) {
            mIsHomeKeyFromBackground = false;
            onForground();
            onForegroundRequestTheme();
        }

        TLog.d("CheckTime","onResume " + (System.currentTimeMillis()- s) + " ms");
    }

    /**
     * 首次resume的启动加速逻辑
     */
    private void onFirstResume() {
        long s = System.currentTimeMillis();

        // The remaining app initialization runs here, after the first frame, instead of in
        // onCreate.
        AppInitManager.getInstance().init(mAct);
        Bundle b = getArguments();
        // Launch performance is reported only when the fragment was given arguments.
        if (b != null) {
            mMianUt.reportLaunchPerformance(b);
        }
        TLog.d("CheckTime","onFristResume " + (System.currentTimeMillis()- s) + " ms");
        mMianUt.trackPushAcceptState();

        FirstInstallUtils.handleFirstInstall(getContext());
    }

    /**
     * 前后台切换
     */
    private void onForground() {
        // Re-initializes with a delay on each return to the foreground and refreshes all tab
        // badges.
        AppInitManager.getInstance().initWithDelay(mAct);
        mTabBadgeManager.refreshBadges();
    }

    /**
     * 获取定制主题
     */
    private void onForegroundRequestTheme() {
        // 定位分两种情况
        // 从后台切换到前台
        // 1 有缓存，即有过定位，直接使用上次定位结果调用导购请求主题
        // 2 无缓存，否则先进行一次定位，然后使用新的定位结果调用导购请求主题
        LocationManager locationManager = LocationManager.getInstance();
        LocationVO locationVO = locationManager.getLocation();
        if(locationVO == null){
            // Failure is ignored, so no theme is requested when location lookup fails. A null
            // location in the success callback is skipped too.
            locationManager.request(new LocationChangeListener() {
                @Override
                public void onLocationChange(LocationVO locationVO) {
                    if(locationVO!= null) {
                        requestTheme(locationVO.getLongtitude(),
                                locationVO.getLatitude(),locationVO.getCityCode());
                        TLog.d(YIXING,"前后台切换，无缓存需定位且成功 " + locationVO.getCity());
                    }
                }

                @Override
                public void onLocationFailed(int type, String message) {
                }
            });

        }else{
            requestTheme(locationVO.getLongtitude(),
                    locationVO.getLatitude(),locationVO.getCityCode());
            TLog.d(YIXING,"前后台切换，使用缓存 " + locationVO.getCity());
        }
    }

    /**
     * 导购定制
     */
    private void requestTheme(Double longtitude,Double latitude,String cityCode){
        // The theme manager answers later through onThemeUpdate, which rebuilds the tab bar.
        ThemeManager.getInstance().request(longtitude,latitude,cityCode);
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().unregisterChangeCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverHelper != null) {
            mReceiverHelper.unregisterReceivers();
        }
        if (mHandler != null) {
            // A null token removes every pending callback on this handler, including the 5 s
            // promotion reset. The kill that exitApp schedules uses its own main-looper Handler,
            // so it is not removed here.
            mHandler.removeCallbacksAndMessages(null);
        }
        mTabBadgeManager.release();
    }

    private HomeTabManager getHomeTabManager() {
        // Created lazily from mAct, so it is only valid once the fragment is attached.
        if (mHomeTabManager == null) {
            mHomeTabManager = HomeTabManager.create(mAct);
        }
        return mHomeTabManager;
    }

    private void initView() {
        mTabHost = mLayoutHolder.tabHost;
        mTabHost.setPageSwitcher(getPageSwitcher());
        // The content and item-container ids passed here match the views that LayoutHolder
        // creates.
        mTabHost.setup(mAct, getChildFragmentManager(), R.id.main_frg_tab_content, R.id.main_frg_tab_item_container);
        mTabHost.setType(1);
        mTabHost.setOnTabChangedListener(this);
        // When the tab host needs a tab class, the manager loads its tab classes through the class
        // loader the host supplies.
        mTabHost.setLoadTabClassCallback(new LazyFragmentTabHost.LoadTabClassCallback() {
            @Override
            public void onLoad(String className, ClassLoader classLoader) {
                getHomeTabManager().loadTabClass(classLoader);
            }
        });
        //add tab contents
        HomeTabManager manager = getHomeTabManager();
        final List<HomeTab> tabs = manager.getTabs();
        //tab content
        mTabHost.addTabs(getDefaultTab(false), true);

        mTabHost.setCenterTabVisable(false);
        mTabHost.setOnBeforeCheck(this);
        mTabHost.setOnTabChangedListener(this);
        // getFragmentForTag falls back to the current tab's fragment when the tag is null or no
        // fragment is found for it.
        mTabHostTabAsPageWrapper = new TabHostTabAsPageWrapper(mTabHost){
            @Override
            public TripBaseFragment getFragmentForTag(String tag) {
                TripBaseFragment f = null;
                if(tag!=null){
                    f = (TripBaseFragment)mTabHost.findFragmentByTag(tag);
                }
                return f == null? (TripBaseFragment)mTabHost.getCurrentTabFragment() : f;
            }
        };
        mMianUt.trackTabIndicators(mTabHost,tabs);
    }

    @Override
    public void onTabChanged(String newName) {
        updateTabClasses();
        // Selecting the home tab refreshes every badge. Any other tab first marks its own badge
        // key as seen and then refreshes only that key.
        if (TextUtils.equals(newName, "Home")) {
            mTabBadgeManager.refreshBadges();
        } else {
            mTabBadgeManager.onTabSelected(TabBadgeManager.badgeKey(newName));
            mTabBadgeManager.refreshBadges(TabBadgeManager.badgeKey(newName));
        }
        mMianUt.trackTabClick(newName, mTabHost.getCurrentTabView(), !TextUtils.isEmpty(mDestinationSpmUrl), mTrackMap);
    }

    /**
     * Re-checks the "journey_use_h5" config on every tab change, defaulting to the current value,
     * so the tab class changes only when the config actually flips. For example, if it was false
     * and the config now reads true, the manager stores "1" and the "Journey" tab switches to the
     * H5 page fragment.
     */
    private void updateTabClasses(){
        TripConfigCenter configCenter = TripConfigCenter.getInstance();
        HomeTabManager manager= getHomeTabManager();
        boolean wasJourneyUseH5 = manager.isJourneyH5Enabled();
        boolean isJourneyUseH5 = configCenter.getBoolean("trip-home","journey_use_h5",wasJourneyUseH5);
        if(isJourneyUseH5 != wasJourneyUseH5 ){
            manager.setJourneyUseH5(isJourneyUseH5 ? "1" : "0");
            String page =  isJourneyUseH5 ? "com.taobao.trip.journey.ui.fragment.JourneyHomePageFragment"
                    : "com.taobao.trip.journey.ui.fragment.JourneyHomeNativePageFragment";
            Map pageClasses = new HashMap();
            pageClasses.put("Journey",page);
            if(mTabHost != null){
                mTabHost.updateTabPageClass(pageClasses);
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        mStartToKillProcess.set(false);
        if (mTabHost != null) {
            // Looks up the current tab's fragment by tag and, if it exists, notifies the wrapper
            // before calling that fragment's own onPageResume.
            TripBaseFragment f = (TripBaseFragment) mTabHost.findFragmentByTag(mTabHost.getCurrentTabTag());
            if (f != null) {
                if (mTabHostTabAsPageWrapper != null) {
                    mTabHostTabAsPageWrapper.onResume(f);
                }
                f.onPageResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the wrapper that the current tab's fragment is paused.
        TripBaseFragment f = (TripBaseFragment) mTabHost.findFragmentByTag(mTabHost.getCurrentTabTag());
        if(f != null && mTabHostTabAsPageWrapper != null) {
            mTabHostTabAsPageWrapper.onPaused(f);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results addressed to this container are handed to the current tab's fragment.
        TripBaseFragment f = (TripBaseFragment) mTabHost.findFragmentByTag(mTabHost.getCurrentTabTag());
        if (f != null) {
            f.onFragmentResult(requestCode, resultCode, data);
        }
    }

    public String getCurrentPageName() {
        String pageName = null;
        if (mTabHost != null) {
            List<HomeTab> tabs = getHomeTabManager().getTabs();
            // Returns null when there is no tab host or the position falls outside the tab list,
            // for example -1 when no tab is selected.
            int pos = mTabHost.getCurrentTab();
            if (pos >= 0 && pos < tabs.size()) {
                pageName = tabs.get(pos).pageName;
            }
        }
        return pageName;
    }

    /**
     * 更新TabBadge
     */
    private void updateTabBadge(String badgeKey, NodeItem node) {
        if (mTabHost == null || badgeKey == null) {
            return;
        }
        // Only tab indicators that are TabButtons can show badges; any other view is left
        // unchanged.
        View v = mTabHost.getIndicatorViewByTag(badgeKey);
        if (!(v instanceof TabButton)) {
            return;
        }
        TabButton btn = (TabButton) v;
        boolean nodeShowing = false;
        // Style 1 shows a red dot. Style 0 shows the count, capped so that 150 becomes "99+" while
        // 7 stays "7". Style 2 shows the node's own text if it has any. A null node, a count of 0
        // or less, or any other style hides both.
        if (node != null && node.getCount() > 0) {
            if (1 == node.getStyle()) {//红点
                btn.setPointVisable(true);
                btn.setBubbleVisable(false, "");
                nodeShowing = true;
            } else if (0 == node.getStyle()
                    || (2 == node.getStyle() && !TextUtils.isEmpty(node.getText()))) {//数字样式
                String nodeCount = node.getText();
                if (0 == node.getStyle()) {
                    nodeCount = node.getCount() > 99 ? "99+" : String.valueOf(node.getCount());
                }
                btn.setPointVisable(false);
                btn.setBubbleVisable(true, nodeCount);
                nodeShowing = true;
            }
        }
        if (!nodeShowing) {//节点信息缺失
            btn.setPointVisable(false);
            btn.setBubbleVisable(false, "");
        }
    }

    private void initTabStatus(Bundle bundle) {
        if (bundle != null) {
            // Marks the wrapper as initializing while the starting tab is chosen, and resets the
            // flag after either branch.
            mTabHostTabAsPageWrapper.initializing = true;
            PageSwitchBean pageSwitchBean = bundle.getParcelable("PageSwitchBean");
            if (pageSwitchBean != null) {
                // Removing the bean means a later reset with this same bundle does not jump to
                // that page again.
                bundle.remove("PageSwitchBean");
                String destName = pageSwitchBean.getPageName();
                if (!TextUtils.isEmpty(destName)) {
                    List<HomeTab> tabs = getHomeTabManager().getTabs();
                    int pos = -1;
                    // Finds the first tab whose pageName matches. With no match, pos stays -1 and
                    // no tab is selected.
                    for (int i = 0; i < tabs.size(); i++) {
                        if (TextUtils.equals(tabs.get(i).pageName, destName)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos >= 0 && pos < tabs.size()) {
                        Bundle resultBundle = pageSwitchBean.getBundle();
                        // An empty bundle is used instead of null, so both the tab info and the
                        // fragment reset always get a bundle.
                        if (resultBundle == null) {
                            resultBundle = new Bundle();
                        }
                        mTabHost.updateTabInfoBundle(pos, resultBundle);
                        mTabHost.setSelectTab(pos);
                        TripBaseFragment f = mTabHost.findFragmentByTag(tabs.get(pos).tag);
                        if (f != null) {
                            f.onFragmentDataReset(resultBundle);
                        }
                    }
                }

            } else {
                HomeTabManager manager = getHomeTabManager();
                final List<HomeTab> tabs = manager.getTabs();
                // "tab_page" defaults to "home". The manager's index map is 1-based, so a stored
                // value of 3 selects index 2. A name missing from the map leaves index 0, the
                // first tab, and a stored 0 gives -1, which the range check skips.
                String pageName = bundle.getString("tab_page", "home");
                int index = 0;
                HashMap<String, Integer> indexes = manager.getDefaultTabIndexes();
                if (indexes != null && indexes.containsKey(pageName)) {
                    index = indexes.get(pageName) - 1;
                } else {
                    index += 1 - 1;
                }
                if (index >= 0 && index < tabs.size()) {
                    mTabHost.updateTabInfoBundle(index, bundle);
                    mTabHost.setSelectTab(index);
                    // The fragment is found only if the tab has already been created, and only
                    // then is it handed the bundle.
                    TripBaseFragment f = mTabHost.findFragmentByTag(tabs.get(index).tag);
                    if (f != null) {
                        f.onFragmentDataReset(bundle);
                    }
                }
            }
            mTabHostTabAsPageWrapper.initializing = false;
        }
    }

    @Override
    public void onFragmentDataReset(Bundle bundle) {
        // New arguments delivered to this container re-run the same tab selection.
        initTabStatus(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Two presses within 1500 ms exit. For example, presses at 10000 and 11200 ms are 1200
            // ms apart, so the app exits; presses at 10000 and 12000 ms only show the toast again.
            // A negative gap, from the clock moving backward, counts as a first press.
            long peroid = now - mLastClickBackKeyTims;
            mLastClickBackKeyTims = now;
            if (peroid >= 0 && peroid <= 1500) {
                exitApp();
                // After the kill is scheduled, the task moves to the back right away; the result
                // is whatever moveTaskToBack returns, or false without an activity.
                ret = null != mAct && mAct.moveTaskToBack(true);
            } else {
                toast("再按一次退出飞猪", Toast.LENGTH_SHORT);
                // The first press consumes the key, so the activity is not closed by default back
                // handling.
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void exitApp() {
        // The kill runs 3 s later, and only if no resume has cleared the flag in between. Any
        // Throwable it raises is logged and not rethrown.
        mStartToKillProcess.set(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStartToKillProcess.get()) {
                    try {
                        killProcess();
                    } catch (Throwable e) {
                        TLog.e(TAG, "killProcess", e);
            }
        }
            }
        }, 3000);
    }

    private void killProcess() {
        // Times how long releasing the app's initialized components takes and reports that cost
        // under the "launch_performance" event before finishing the activity and exiting.
        long s = System.currentTimeMillis();
        AppInitManager.getInstance().release();
        long costTime = System.currentTimeMillis() - s;

        Map<String, String> args = new HashMap<>();
        args.put("page", "Home_Exit");
        args.put("cost", String.valueOf(costTime));
        TripUserTrack.getInstance().trackCommitEvent("launch_performance", args);
        TLog.d("exitApp", "costTime=" + costTime);
        finishHomeActivity();
        ExitApp.getInstance().exitApp();
    }

    private void finishHomeActivity() {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        // isDestroyed is checked only on API levels above JELLY_BEAN_MR1; older levels call finish
        // without that check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!mAct.isDestroyed()) {
                mAct.finish();
            }
        } else {
            mAct.finish();
        }
    }


    public void alertPromotion(AlertPromotionModel alertPromotionModel) {
        // Runs only for a model with a non-null bundle, and then blocks repeats for 5 s through
        // mPromotionAlerted.
        if (alertPromotionModel != null && !mPromotionAlerted) {
            Bundle bundle = alertPromotionModel.getBundle();
            if (bundle != null) {
                mPromotionAlerted = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPromotionAlerted = false;
                    }
                }, 1000 * 5);
                // Adds type 1 to the bundle before opening the sale-off page with request code -1.
                bundle.putInt("type", 1);
                SaleOffRandom.openPage(this, -1, alertPromotionModel.getBundle());
            }
        }
    }

    public void praiseGuide(String content) {
        try {
            // The dialog class is looked up by name at runtime and its static method is called
            // with a null receiver. Any failure, including a missing class or method, is logged as
            // a warning and not rethrown.
            Class<?> dialogClass = Class.forName("com.taobao.trip.commonbusiness.ui.EvaluateBoxDialog");
            Method method = ReflectionUtils.findMethod(dialogClass, "alertEvaluateBoxDialog", Context.class, String.class);
            if (null != method) {
                method.invoke(null, mAct, content);
            }
        } catch (Throwable e) {
            TLog.w(TAG, e);
        }
    }

    public void showPoplayer(String eventId) {
        // Shows the event's poplayer in the host activity, passing an empty string as the first
        // argument.
        PoplayerUtils.showPoplayerInActivity("", mAct, eventId);
    }

    @Override
    public void onNetworkStatusChanged(boolean status, String type) {

    }

    @Override
    public void onHomeKeyPressed() {
        // Only records the press; onResume does the foreground work the next time the page shows.
        mIsHomeKeyFromBackground = true;
    }

    @Override
    public void onAppExit() {
        // Uses the same delayed-kill path as the double back press.
        exitApp();
    }

    @Override
    public void onLoginSuccessed() {
        // Uploads location after a login if no earlier upload succeeded, then refreshes badges
        // because the login state changed.
        uploadLocation();
        //刷新Tab上的红点
        if (mTabBadgeManager != null) {
            mTabBadgeManager.refreshBadges();
        }
    }

    @Override
    public void onLogoutSuccessed() {
        if (mTabBadgeManager != null) {
            mTabBadgeManager.refreshBadges();
        }
    }

    @Override
    public void onChangeTabButton(Bundle bundle) {
        if (null != bundle) {
            // Needs both tabId and normalText. The selected label falls back to the normal label,
            // and the destination id is sent to the tab even when it is null.
            String tabId = bundle.getString("tabId");
            String defaultLabel = bundle.getString("normalText");
            String selectedLabel = bundle.getString("pressedText");
            String destinationId = bundle.getString("destinationId");
            if (!TextUtils.isEmpty(tabId) && !TextUtils.isEmpty(defaultLabel)) {
                if (TextUtils.isEmpty(selectedLabel)) {
                    selectedLabel = defaultLabel;
                }
                LazyFragmentTabHost.CustomTabSpec spec =
                        new LazyFragmentTabHost.CustomTabSpec(tabId);
                spec.setIndicator(defaultLabel, selectedLabel);
                mTabHost.setTargetTabSpec(spec);
                //传递新的目的地ID
                Bundle data = new Bundle();
                data.putString("destId",destinationId);
                mTabHost.updateTabData(tabId,data);
            }
        }
    }

    /**
     * These empty overrides keep the base class's page enter and leave tracking from running for
     * this container.
     */
    @Override
    protected void trackPageEnter() {
    }

    @Override
    protected void trackPageLeave() {
    }

    @Override
    public boolean isInterrupted(int position) {
        // The tab at position 4 needs a login. When the user is logged out, the tab stays unselected
        // and login is started with REQUEST_LOGIN, whose success opens the user center.
        if (position == 4 && !LoginManager.getInstance().hasLogin()) {
            LoginManager.getInstance().login(true, null, REQUEST_LOGIN);
            return true;
        }
        return false;
    }

    /**
     * The request code that isInterrupted passes to login and onLoginSuccess checks for.
     */
    private final int REQUEST_LOGIN=200;
    @Override
    protected void onLoginSuccess(int requestCode){
        super.onLoginSuccess(requestCode);
        // Only the login started for the logged-out tab opens the user center, with no animation.
        if(requestCode==REQUEST_LOGIN){
            openPage("usercenter_home",null, TripBaseFragment.Anim.none);
        }
    }

    private void uploadLocation() {
        // Uploads only while the stored flag is empty or "0". A successful response writes "1", so
        // later logins skip the upload; after a failure the flag is unchanged and the next login
        // tries again.
        if (mShareferenceKeyValueOperation != null &&
                (TextUtils.isEmpty(mShareferenceKeyValueOperation.getValue(UPLOAD_LOCATION_SUCCESS))
                        || "0".equals(mShareferenceKeyValueOperation.getValue(UPLOAD_LOCATION_SUCCESS)))) {
            initUploadLocation(mAct, mShareferenceKeyValueOperation);
        }
    }

    public void initUploadLocation(Context context, final ShareferenceKeyValueOperation keyValueOperation) {
        LocationManager locationManager = LocationManager.getInstance();
        LocationVO locationVO = null;
        // The cached location is read only when coarse or fine location permission is granted;
        // otherwise the request goes out without a location.
        if (PermissionsHelper.hasPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                || PermissionsHelper.hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            locationVO = locationManager.getLocation();
        }

        UploadLocationNet.UploadLocationRequest request = new UploadLocationNet.UploadLocationRequest();
        // Joins two fixed tokens and the TTID with commas, then appends the app version directly
        // after the TTID with no separator.
        request.appInfos = new StringBuilder("ALITRIP").append(",").append("APP_KEY").append(",")
                .append(EnvironmentManager.getInstance().getEnvironment().getTTID()).append(Utils.GetAppVersion(context)).toString();
        request.device_id = Utils.getLocalDeviceID(context, EnvironmentManager.getInstance().getEnvironment().getAppKey());
        request.os = "2";
        request.ip = Utils.getHostIp();
        String netType = Utils.getWifiOr2gOr3G(context);
        // "yes" only when the network type is "WF", compared without regard to case; every other
        // type sends "no".
        request.wifis = netType.equalsIgnoreCase("WF") ? "yes" : "no";
        if (locationVO != null && !TextUtils.isEmpty(String.valueOf(locationVO.getLatitude()))) {
            // Sent as "latitude,longitude", with latitude first.
            request.location = locationVO.getLatitude() + "," + locationVO.getLongtitude();
        }
        request.utdid = UTDevice.getUtdid(context);
        MTopNetTaskMessage message = new MTopNetTaskMessage<UploadLocationNet.UploadLocationRequest>(request,
                UploadLocationNet.UploadLocationResponse.class) {
            private static final long serialVersionUID = -5786383727587916625L;

            // Unwraps the response to its data payload; any other object type gives null.
            public Object convertToNeedObject(Object data) {
                if (data instanceof UploadLocationNet.UploadLocationResponse) {
                    return ((UploadLocationNet.UploadLocationResponse) data).getData();
                } else {
                    return null;
                }
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                //赋值文件存储
                if (keyValueOperation != null) {
                    // The success flag is persisted only in onFinish; onFailed stores nothing.
                    keyValueOperation.putValue(UPLOAD_LOCATION_SUCCESS, "1");
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }
        });

        FusionBus.getInstance(null).sendMessage(message);
    }

    @Override
    protected String getPageSpmCnt() {
        return "home_main";
    }

    public void onThemeUpdate() {
        // Called by the theme manager after a theme request completes, and rebuilds the tab bar
        // from the new theme data.
        updateTheme();
    }

    private void updateTheme() {
        try {
            // Every cache and the expected count are reset first, so drawables and labels from an
            // earlier theme cannot count toward this one.
            mDestinationSpmUrl = null;
            mLabelMap.clear();
            mDrawableMap.clear();
            mParamsMap.clear();
            mTrackMap.clear();
            mCacheDrawableCount = 10;
            String tabbar = ThemeManager.getInstance().getZenvelixTheme(this).getBizData("tabbar");
            TLog.d(TAG, "updateTheme:" + tabbar);
            // An empty string, unparsable-to-null data or an empty JSON object all fall back to
            // the default tabs.
            if (TextUtils.isEmpty(tabbar)) {
                resetDefaultTab();
                return;
            }
            JSONObject tabData = JSON.parseObject(tabbar);
            if (tabData == null) {
                resetDefaultTab();
                return;
            }

            if (tabData.isEmpty()) {
                resetDefaultTab();
                return;
            }

            String backgroundColor = tabData.getString("tabBackgroundColor");
            String backgroundImage = tabData.getString("tabBackgroundImage");
            String textColor = tabData.getString("tabNormalTextColor");
            JSONArray items = tabData.getJSONArray("icons");

            // checkColor only checks the shape. Invalid values fall back to a white background and
            // the default text color.
            mTabBackgroundColor = checkColor(backgroundColor) ? backgroundColor : "#FFFFFF";
            mTabTextColor = checkColor(textColor) ? textColor : "#3D3D3D";

            // Expects one background drawable plus two icons per item. For example, 4 items with a
            // background image expect 9 drawables, and 4 items without one expect 8.
            if (!TextUtils.isEmpty(backgroundImage)) {
                if (items == null) {
                    mCacheDrawableCount = 1;
                } else {
                    //textNormal:0
                    //textSelected:1
                    mCacheDrawableCount = items.size() * 2 + 1;
                }
                downloadIcon("tabBackgroundImage", backgroundImage);
            } else {
                mCacheDrawableCount = items == null ? 0 : items.size() * 2;
            }
            // No background and no items means nothing will be downloaded, so the bar is applied
            // right away.
            if (mCacheDrawableCount == 0) {
                //after downloading all the previous icons, updateTabbar will be called automatically
                updateTabbar();
            }
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject iconData = items.getJSONObject(i);
                    String tabId = iconData.getString("tabId");
                    if (TextUtils.isEmpty(tabId)) {
                        continue;
                    }
                    JSONObject args = iconData.getJSONObject("trackArgs");
                    if (args != null && args.size() > 0) {
                        mTrackMap.put(tabId, args);
                    }
                    String normal = iconData.getString("iconNormalUrl");
                    String selected = iconData.getString("iconSelectedUrl");
                    String labelSelected = iconData.getString("textSelected");
                    String labelNormal = iconData.getString("textNormal");
                    // Labels are cached only when both states are present, each cut to at most
                    // five characters.
                    if (!TextUtils.isEmpty(labelNormal) && !TextUtils.isEmpty(labelSelected)) {
                        mLabelMap.put(tabId + ".0", shortLabel(labelNormal));
                        mLabelMap.put(tabId + ".1", shortLabel(labelSelected));
                    }
                    //bundle
                    String urlData = iconData.getString("url");
                    JSONObject url = null;
                    if (!TextUtils.isEmpty(urlData)) {
                        try{
                            // Malformed url JSON is logged and leaves url null, so the tab simply
                            // gets no extra parameters.
                            url =  JSON.parseObject(urlData);
                        } catch (Exception e) {
                            TLog.e(TAG,"theme's url format error",e);
                        }
                    }
                    // The destination tab gets a local broadcast with its destId and showGuide
                    // (defaulting to false), and its parameters always include alienType "1".
                    if ("Destination".equals(tabId)) {
                        String destId = null;
                        String showGuide = null;
                        if (url != null) {
                            destId = url.getString("destId");
                            showGuide = url.getString("showGuide");
                        }
                        if (TextUtils.isEmpty(showGuide)) {
                            showGuide = "false";
                        }
                        sendMsg2Des(destId, Boolean.valueOf(showGuide));
                        if (url == null) {
                            url = new JSONObject();
                        }
                        url.put("alienType","1");
                    }
                    // 先把参数查完
                    mParamsMap.put(tabId, url);

                    // An item without both icon URLs removes its two drawables from the expected
                    // count. If that brings the count to 0, the bar is applied here. For example,
                    // 4 items plus a background with one item missing a URL expect 7, which 1
                    // background plus 6 icons then meet.
                    if (TextUtils.isEmpty(normal) || TextUtils.isEmpty(selected)) {
                        mCacheDrawableCount = mCacheDrawableCount - 2;
                        if (mCacheDrawableCount == 0) {
                            //after downloading all the previous icons, updateTabbar will be called automatically
                            updateTabbar();
                        }
                    } else {
                        downloadIcon(tabId + ".0", normal);
                        downloadIcon(tabId + ".1", selected);
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing or runtime error restores the default tabs.
            TLog.w(TAG, e.getMessage());
            resetDefaultTab();
        }
    }

    private void sendMsg2Des(String destId, boolean showGuide) {
        // Broadcast only inside the app. The destination tab page reads destId, alienType "1" and
        // showGuide as the string "true" or "false".
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent();
        intent.setAction(UPDATE_DESTINATION_TAB_PAGE);
        intent.putExtra("destId", destId);
        intent.putExtra("alienType","1");
        intent.putExtra("showGuide", String.valueOf(showGuide));
        lbm.sendBroadcast(intent);
    }

    private void sendMsg2Tabbar(String destinationId, String normalText, String pressedText) {
        // Sends the new values through one reused message and params map, so each call overwrites
        // the previous destination and labels.
        if(mChangeTabbarMsg == null) {
            mChangeTabbarMsg = new FusionMessage("theme", "tabbar_configuration");
        }
        if (mTabbarMsgParams == null)
            mTabbarMsgParams = new HashMap<String,Object> ();
        mTabbarMsgParams.put("destinationId", destinationId);
        mTabbarMsgParams.put("normalText", normalText);
        mTabbarMsgParams.put("pressedText", pressedText);
        mChangeTabbarMsg.setParams(mTabbarMsgParams);
        FusionBus.getInstance(getContext()).sendMessage(mChangeTabbarMsg);
    }

    //between 0 and 5
    private String shortLabel(String label) {
        // Labels longer than five characters keep only the first five, so "ABCDEFG" becomes
        // "ABCDE". Null, empty and short labels are returned unchanged.
        if (!TextUtils.isEmpty(label) && label.length() > 5) {
            return label.substring(0, 5);
        }
        return label;
    }

    //true: legal
    private boolean checkColor(String color) {
        // Only the shape is checked: non-empty, seven characters and a leading '#'. "#FF5500"
        // passes and "#F50" fails; the hex digits themselves are not checked.
        return !(TextUtils.isEmpty(color)
                || color.length() != 7
                || !color.startsWith("#"));
    }

    private List<LazyFragmentTabHost.CustomTabSpec> getDefaultTab(boolean useCache) {
        final HomeTabManager manager = getHomeTabManager();
        final List<HomeTab> tabs = manager.getTabs();
        List<LazyFragmentTabHost.CustomTabSpec> tabSpecs = new ArrayList<>();
        // A single entry with an empty state set makes the one text color apply in every state.
        final int[] colors = {Color.parseColor(mTabTextColor)};
        final int[][] states = {new int[]{}};
        ColorStateList csl = new ColorStateList(states, colors);
        for (int i = 0; i < tabs.size(); i++) {
            HomeTab tab = tabs.get(i);
            LazyFragmentTabHost.CustomTabSpec spec = mTabHost.newCustomTabSpec(tab.tag);
            Drawable selectedIcon;
            Drawable normalIcon;
            // Themed icons are used only if both the normal and selected drawables are cached;
            // otherwise both come from the HomeTab defaults. Labels follow the same rule, and the
            // default uses one label for both states.
            if (useCache && checkTabDrawableMap(tab.tag)) {
                selectedIcon = mDrawableMap.get(tab.tag + ".1");
                normalIcon = mDrawableMap.get(tab.tag + ".0");
            } else {
                selectedIcon = tab.selectedIcon;
                normalIcon = tab.normalIcon;
            }
            CharSequence normalLabel;
            CharSequence selectedLabel;
            if (useCache && checkTabLabelMap(tab.tag)) {
                normalLabel = mLabelMap.get(tab.tag + ".0");
                selectedLabel = mLabelMap.get(tab.tag + ".1");
            } else {
                normalLabel = tab.label;
                selectedLabel = tab.label;
            }
            JSONObject params = mParamsMap.get(tab.tag);
            // Copies each theme parameter into the HomeTab's own bundle as a string, creating that
            // bundle if needed, and records a "spm-url" value for click tracking.
            if(params!= null && params.entrySet().size()>0) {
                if(tab.bundle == null) {
                    tab.bundle = new Bundle();
                }
                String key, value;
                for(Map.Entry<String, Object> entry: params.entrySet()){
                    key = String.valueOf(entry.getKey());
                    value =  String.valueOf(entry.getValue());
                    if("spm-url".equals(key)) {
                        mDestinationSpmUrl = value;
                    }
                    tab.bundle.putString(key,value);
                }
            }
            // The first setIndicator sets the labels and icons. The chained second call passes the
            // normal label again with the text color list.
            spec.setIndicator(normalLabel, selectedLabel, selectedIcon, normalIcon).setIndicator(normalLabel, csl, null).setTabClass(tab.tabClass)
                    .setBundle(tab.bundle).
                    setPageName(tab.pageName).setTabClassName(tab.tabClassName).
                    setHost(tab.host).setAppName(tab.appName);
            tabSpecs.add(spec);
        }
        return tabSpecs;
    }

    //check completeness
    private boolean checkTabDrawableMap(String key) {
        // Both states must be present; a half-downloaded pair falls back to the defaults.
        return (mDrawableMap.get(key + ".1") != null) && (mDrawableMap.get(key + ".0") != null);
    }

    //check completeness
    private boolean checkTabLabelMap(String key) {
        return (!TextUtils.isEmpty(mLabelMap.get(key + ".1")))
                && (!TextUtils.isEmpty(mLabelMap.get(key + ".0")));
    }

    private void resetDefaultTab() {
        mTabTextColor = DEFAULT_TAB_TEXT_COLOR;
        mTabBackgroundColor = null;
        // Restores the manager's default tabs with a white background and no background image.
        mTabHost.setCustomTabSpec(getDefaultTab(false), null, "#FFFFFF");
    }

    private void downloadIcon(final String key, final String url) {
        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        Drawable drawable = event.getDrawable();
                        // Intermediate results and null drawables are ignored, so only final
                        // images fill the cache. Failed loads store nothing and leave the expected
                        // count unmet.
                        if (drawable != null && !event.isIntermediate()) {
                            mDrawableMap.put(key, drawable);
                            checkIfAllDownloaded();
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        return true;
                    }
                }).fetch();
    }

    private synchronized void checkIfAllDownloaded() {
        // Tests for equality, so the bar is applied exactly when the last expected drawable lands.
        // Any entries past the count do not trigger it again.
        if (mDrawableMap.size() == mCacheDrawableCount) {
            updateTabbar();
        }
    }

    private void updateTabbar() {
        // Applies the themed specs with the cached background image, which may be null, and the
        // themed background color. It then commits one tracking event per tab that has trackArgs,
        // using the tabId as the event id.
        mTabHost.setCustomTabSpec(getDefaultTab(true), mDrawableMap.get("tabBackgroundImage"), mTabBackgroundColor);
        if (!mTrackMap.isEmpty()) {
            for (String eventId : mTrackMap.keySet()) {
                trackTabIcon(eventId, mTrackMap.get(eventId));
            }
        }
    }

    private void trackTabIcon(String eventId, Map args) {
        try {
            // Skips empty ids and empty argument maps; any error during tracking is logged and not
            // rethrown.
            if (!TextUtils.isEmpty(eventId) && args != null && args.size() > 0) {
                TripUserTrack.getInstance().trackCommitEvent(eventId, args);
                TLog.d(TAG, "eventId:" + eventId + " | value:" + args.toString());
            }
        } catch (Throwable e) {
            TLog.e(TAG, "tab icon track error ");
        }

    }

    /**
     * Builds the container's views in code: a content area above a bar of fixed height, with the
     * tab host laid over both and holding the bar.
     */
    private class LayoutHolder {

        private Context context;
        private int tabBarHeight;
        private FrameLayout rootLayout;
        private LazyFragmentTabHost tabHost;

        LayoutHolder(Context context) {
            this.context = context;
            // The 50 dp bar height is converted to pixels once and used for the bar, the divider
            // offset and the content margin.
            this.tabBarHeight = UIUtils.dip2px(context, 50);
        }

        View createView() {
            FrameLayout rootLayout = new FrameLayout(context);
            // Content is added first so the tab host and its bar draw on top of it.
            addTabContent(rootLayout);
            tabHost = createTabHost(rootLayout);
            addTabBar(tabHost);
            this.rootLayout = rootLayout;
            try {
                // Prefers a window background. If setting it throws, the same drawable goes on the
                // root layout instead.
                mAct.getWindow().setBackgroundDrawableResource(R.drawable.bg_f7f7f7_drawble);
            } catch (Exception e) {
                rootLayout.setBackgroundResource(R.drawable.bg_f7f7f7_drawble);
            }
            return this.rootLayout;
        }

        private void addTabBar(FrameLayout rootLayout) {
            Context c = rootLayout.getContext();
            FrameLayout barLayout = new FrameLayout(c);
            rootLayout.addView(barLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            LinearLayout container = new LinearLayout(c);
            // initView passes this id to setup as the container for the tab items.
            container.setId(R.id.main_frg_tab_item_container);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight);
            params.gravity = Gravity.BOTTOM;
            barLayout.addView(container, params);

            View divider = new View(c);
            divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.gravity = Gravity.BOTTOM;
            // The 1 px divider sits at the bottom with a bottom margin of the bar height, which
            // places it just above the bar.
            params.bottomMargin = tabBarHeight;
            barLayout.addView(divider, params);
        }


        private void addTabContent(FrameLayout rootLayout) {

            Context c = rootLayout.getContext();
            FrameLayout tabContentLayout = new FrameLayout(c);
            tabContentLayout.setId(R.id.main_frg_tab_content);
            FrameLayout.LayoutParams params;
            params =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The bottom margin keeps tab content from being drawn under the bar.
            params.bottomMargin = tabBarHeight;
            rootLayout.addView(tabContentLayout, params);
        }

        private LazyFragmentTabHost createTabHost(FrameLayout rootLayout) {
            LazyFragmentTabHost tabHost = new LazyFragmentTabHost(rootLayout.getContext());
            // Gives the host the platform's standard tabhost id.
            tabHost.setId(android.R.id.tabhost);
            rootLayout.addView(tabHost, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            return tabHost;
        }
    }
}
