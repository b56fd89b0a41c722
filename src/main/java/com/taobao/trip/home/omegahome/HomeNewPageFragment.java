/*
 * Builds and drives the app's home page as a fragment: a title bar over a pull-to-refresh layout
 * that hosts a two-column staggered RecyclerView, with a head mask view behind them. Data comes
 * from HomeNewDataPresenter, created in onCreate, which calls back into the render methods here;
 * these store NewPageData in mPageData and push its components into HomeNewPageAdapter.
 * Pull-to-refresh, load-more and adapter triggers all lead back to requestHomeDataWithUt or
 * requestHomeMoreData. Location, login, logout and network callbacks lead to theme requests and
 * reloads, and while the page is paused a city change only sets mLocationChanged so resumeAction
 * can pick one reload reason. Scroll and lifecycle events pause and resume the views registered
 * with mOViewController, and trackPageEnter and trackPageLeave bracket page tracking through
 * mHasEnter.
 */
package com.taobao.trip.home.omegahome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.Omega;
import com.zenvelix.anroid.omega.OmegaManager;
import com.zenvelix.anroid.omega.data.OmegaDataBindListener;
import com.zenvelix.anroid.omega.util.UnitUtils;
import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.zenvelix.commonui.tbrefreshview.HomeTBSwipeRefreshLayout;
import com.zenvelix.commonui.tbrefreshview.TBBaseLoadMoreFooter;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;
import com.zenvelix.commonui.tbrefreshview.TBLoadMoreFooterView;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.businesslayout.screenshot.ScreenShotDetector;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.commonui.tabhost.OnTabClickedListener;
import com.taobao.trip.home.R;
import com.taobao.trip.home.nav.NavigatorHelper;
import com.taobao.trip.home.omega.OViewLifeController;
import com.taobao.trip.home.omega.OmegaHomeRegister;
import com.taobao.trip.home.omega.view.head.HomeHeadBackgroundExtendView;
import com.taobao.trip.home.omega.view.head.HomeHeadMaskView;
import com.taobao.trip.home.omegahome.adapter.HomeNewPageAdapter;
import com.taobao.trip.home.omegahome.model.NewPageData;
import com.taobao.trip.home.omegahome.presentation.HomeNewDataBasePresenter;
import com.taobao.trip.home.omegahome.presentation.HomeNewDataPresenter;
import com.taobao.trip.home.omegahome.presentation.HomeNewDataView;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.taobao.trip.home.omegahome.utils.HomeDiyEventUtils;
import com.taobao.trip.home.omegahome.utils.HomeLocationUtils;
import com.taobao.trip.home.omegahome.utils.HomeRefreshUtils;
import com.taobao.trip.home.omegahome.view.HomeNewTitleBarView;
import com.taobao.trip.home.presentaion.RefreshHeaderView;
import com.taobao.trip.home.presentaion.presenter.ZenvelixFloorPresenter;
import com.taobao.trip.home.ut.PageNameGeter;
import com.taobao.trip.login.LoginManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import java.util.Map;

/**
 * app首页
 *
 */
public class HomeNewPageFragment extends TripBaseFragment implements OmegaDataBindListener, LocationChangeListener, OnTabClickedListener, HomeHeadMaskView.ZenvelixFloorImageListener, HomeNewReceiverHelper.ReceiverCallback, HomeNewPageAdapter.OnLoadMoreListener, HomeNewDataView, RefreshHeaderView {


    private static final String TAG = HomeNewPageFragment.class.getSimpleName();

    /**
     * Event name passed to HomeDiyEventUtils.trackDiyEvent, with a key that says why a home
     * request was made.
     */
    private static final String HOME_REQUEST = "home_request";
    private LayoutHolder mLayoutHolder;
    private HomeNewTitleBarView mTitleBarView;
    private HomeTBSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRefreshListView;
    private HomeNewPageAdapter mAdapter;
    /**
     * Set in requestHomeMoreData and cleared only by renderLoadMoreDataView and
     * renderLoadMoreDataFailView, so at most one load-more request is in flight at a time.
     */
    private boolean mReqMoreData = false;
    private NewPageData mPageData;
    /**
     * Makes onResume call trackPageEnter only on the first resume; later resumes go through
     * onPageResume instead.
     */
    private boolean mAttached = false;
    /**
     * Collects item views bound by the adapter (see afterBindDynamicData) so their images and
     * controllers can be paused and resumed together; references are cleared on each fresh render
     * and on destroy.
     */
    private OViewLifeController mOViewController = new OViewLifeController();
    private HomeNewDataBasePresenter mDataPresenter;
    private HomeNewReceiverHelper mReceiverHelper;
    /**
     * True between trackPageEnter and trackPageLeave, so the two calls pair up even when several
     * lifecycle paths call them.
     */
    private boolean mHasEnter = false;
    private JSONObject mTitlebarSection;
    /**
     * Last title bar transition value computed from scrolling; resumeAction re-applies it so the
     * bar looks the same after returning to the page.
     */
    private float mTitlebarAlphaPercent;
    /**
     * Starts as 100 and is converted once in onCreate with UnitUtils.px2adpterPx; onScrolled
     * resumes image loading when the per-event scroll step falls below it.
     */
    private int mDistanceBeforeScrollStop = 100;
    private boolean mHasPaused = false;//页面是否暂停过
    private String mUserId;//用户id，用于登录和注销后是否浮层
    private ZenvelixFloorPresenter mZenvelixFloorPresenter;//拉新浮层
    /**
     * Set when the city changes while the page is paused; read once in resumeAction and cleared by
     * resetAllTag after new data renders.
     */
    private boolean mLocationChanged = false;
    /**
     * Ensures registerPermanentListener is called at most once, whether the first location request
     * succeeds or fails.
     */
    private boolean mHasRegisterLocationPermanentListener = false;

    /**
     * Registers the module with Omega and makes this fragment the data-bind listener for "home",
     * so afterBindDynamicData is called for bound views. The presenter is created and given this
     * view before the base onCreate runs, then screenshot detection starts; stopDetect in
     * onDestroy ends it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //首页模块上报注册
        Omega.initByModule(new OmegaHomeRegister());
        OmegaManager.registerDataBindListener("home", this);
        mDataPresenter = new HomeNewDataPresenter(StaticContext.context());
        mDataPresenter.setView(this);
        super.onCreate(savedInstanceState);
        ScreenShotDetector.getInstance().startDetect(this);
        mDistanceBeforeScrollStop = UnitUtils.px2adpterPx(this.getContext(), mDistanceBeforeScrollStop);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything in initView reads views from mLayoutHolder, so the holder must build the tree
        // before initView is called.
        mLayoutHolder = new LayoutHolder(container.getContext());
        View view = mLayoutHolder.createView();
        initView();
        return view;
    }

    /**
     * 回到顶部
     */
    private void upToTop() {
        // Scrolls only when an adapter is attached and at least one child is laid out; before the
        // first data render a tab re-click does nothing.
        if (null != mRefreshListView && null != mRefreshListView.getAdapter() && mRefreshListView.getChildCount() > 0) {
            mRefreshListView.scrollToPosition(0);
        }
    }

    @Override
    protected String getPageName() {
        return PageNameGeter.getPageName();
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9476855.0.0";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so mLayoutHolder and its views already exist when data and
        // location requests start.
        initBindData();

        // mAct comes from the base fragment; the receivers report back through
        // onNetworkStatusChanged, onLoginSuccessed and onLogoutSuccessed, and are unregistered in
        // onDestroy.
        mReceiverHelper = new HomeNewReceiverHelper(mAct, this);
        //注册网络、登录和注销的广播接收者
        mReceiverHelper.registerReceivers();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        mRefreshListView = mLayoutHolder.listView;
        // Pauses and resumes the registered items according to scroll state, and drives the title
        // bar and head mask fade from the accumulated vertical offset.
        mRefreshListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of deltaY since the list was last at the top; it is the input for the
            // title bar alpha.
            private float scrollOffset = 0.0f;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging keeps images loading but pauses controllers, idle resumes both, and
                // settling (a fling) pauses both; each resume is skipped when already resumed.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mOViewController.isImageResumed()) {
                            mOViewController.resumeImages();
                        }
                        mOViewController.pauseControllers();
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!mOViewController.isImageResumed()) {
                            mOViewController.resumeImages();
                        }
                        if (!mOViewController.isControllerResumed()) {
                            mOViewController.resumeControllers();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mOViewController.pauseImages();
                        if (mOViewController.isControllerResumed()) {
                            mOViewController.pauseControllers();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);
                //滑到顶部时
                if (!recyclerView.canScrollVertically(-1)) { //top
                    // At the top the offset and both fades are reset to 0, so drift in the summed
                    // deltas cannot leave the bar partly shown.
                    scrollOffset = 0.0f;
                    mTitleBarView.updateTitleBarTransitionalState(0);
                    mLayoutHolder.headMaskView.setBackgroundTransparent(0);
                }
                scrollOffset += deltaY;
                // The fade reaches 1.0 after 30 px of downward scroll; for example an offset of 15
                // gives 0.5. The value is not clamped, so further scrolling passes values above 1.
                mTitlebarAlphaPercent = (scrollOffset / 30.0f);
                mTitleBarView.updateTitleBarTransitionalState(mTitlebarAlphaPercent);
                mLayoutHolder.headMaskView.setBackgroundTransparent(mTitlebarAlphaPercent);

                // During a fling images are paused; once a single scroll step is smaller than
                // mDistanceBeforeScrollStop the fling is slowing, so images resume before the list
                // becomes idle.
                if (Math.abs(deltaY) < mDistanceBeforeScrollStop && !mOViewController.isImageResumed()) {
                    mOViewController.resumeImages();
                }
            }
        });
        // These fields are set after the scroll listener is added; they are assigned before any
        // scroll can reach the listener that reads mTitleBarView.
        mRefreshLayout = mLayoutHolder.refreshLayout;
        mTitleBarView = mLayoutHolder.titleBarView;

        //需要加载更多
        mRefreshLayout.enableLoadMore(true);
        // The drag rate, floor animation time of 4000 and trigger distance of 110 are passed to
        // HomeTBSwipeRefreshLayout as they stand.
        mRefreshLayout.enablePullRefresh(true);
        //下拉阻尼效果
        mRefreshLayout.setDragRate(0.65f);
        //设置福利浮层显示时长
        mRefreshLayout.setZenvelixFloorAnimationDuration(4000);
        //设置浮层出发浮层的距离
        mRefreshLayout.setTriggerZenvelixFloorDistance(110);

        //设置下拉刷新头部
        HomeHeadBackgroundExtendView headView = new HomeHeadBackgroundExtendView(this.getContext());
        headView.setMaskView(mLayoutHolder.headMaskView);
        mRefreshLayout.setHeaderView(headView);

        //加载更多底部
        mRefreshLayout.setFooterView(new TBLoadMoreFooterView(this.getContext()));

        //下拉刷新
        mRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            //刷新临阈值
            private final float pullThreshold = UnitUtils.px2adpterPx(mAct, 60);

            // A completed pull starts a plain data reload with no tracking key.
            @Override
            public void onRefresh() {
                requestHomeData();
            }

            // Below the threshold both alphas change linearly in opposite directions: with a
            // threshold of T and a distance of T/2 the mask is at 0.5 and the title bar at 0.5; at
            // or past T the mask is fully shown and the title bar hidden.
            @Override
            public void onPullDistance(int distance) {
                if (distance < pullThreshold) {
                    mLayoutHolder.headMaskView.getAlphaChangeView().setAlpha((distance / pullThreshold));
                    mTitleBarView.setAlpha(1 - distance / pullThreshold);
                } else {
                    mLayoutHolder.headMaskView.getAlphaChangeView().setAlpha(1.0f);
                    mTitleBarView.setAlpha(0);
                }
            }

            @Override
            public void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState) {
                // The mask's animation and alpha views are shown only while a refresh state other
                // than NONE is active, and hidden again when the state returns to NONE.
                if (oldState != TBHeaderBaseContainer.RefreshState.NONE && newState == TBHeaderBaseContainer.RefreshState.NONE) {
                    mLayoutHolder.headMaskView.getPullRefreshAnimationView().setVisibility(View.GONE);
                    mLayoutHolder.headMaskView.getAlphaChangeView().setVisibility(View.GONE);
                } else if (oldState == TBHeaderBaseContainer.RefreshState.NONE && newState != TBHeaderBaseContainer.RefreshState.NONE) {
                    mLayoutHolder.headMaskView.getAlphaChangeView().setVisibility(View.VISIBLE);
                    mLayoutHolder.headMaskView.getPullRefreshAnimationView().setVisibility(View.VISIBLE);
                }
            }
        });

        //加载更多
        mRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestHomeMoreData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState) {
                // When the footer goes from LOADING back to NONE the list is nudged 150 px so the
                // newly added items come into view.
                if (oldState == TBBaseLoadMoreFooter.LoadMoreState.LOADING && newState == TBBaseLoadMoreFooter.LoadMoreState.NONE) {
                    mRefreshListView.smoothScrollBy(0, 150);
                }

            }
        });

        // The list is created by LayoutHolder but only added to the refresh layout here, after its
        // listeners are set.
        mRefreshLayout.addView(mRefreshListView);

    }

    /**
     * 绑定首页数据
     */
    private void initBindData() {
        //初始化登录成功的用户uid
        mUserId = LoginManager.getInstance().getUserId();
        //拉新初始化
        mZenvelixFloorPresenter = new ZenvelixFloorPresenter();
        // The floor presenter is created before any data request because renderHomeView and
        // renderLoadDataFailView both call it.
        mZenvelixFloorPresenter.setRefreshHeaderView(this);

        mDataPresenter.refresh();
        // The cached location is copied into HomeLocationUtils first so the theme request and the
        // first data load use it; requestLocation then asks for a fresh one, and the result
        // arrives in onLocationChange or onLocationFailed.
        recordLocalLocation();
        requestThemeWithUid(mUserId);
        TLog.d("yixing_request", "首次启动，请求氛围，定位缓存 " + HomeLocationUtils.address + HomeLocationUtils.cityName);
        requestHomeDataWithUt("init_request_with_cache_location");
        requestLocation();
    }

    /**
     * 保存定位成功的数据
     */
    private void recordLocalLocation() {
        // Does nothing when there is no stored location, leaving the previous HomeLocationUtils
        // values in place.
        LocationVO locationVo = LocationManager.getInstance().getLocation();
        if (locationVo != null) {
            HomeLocationUtils.address = locationVo.getCityCode();
            HomeLocationUtils.cityName = locationVo.getCity();
            HomeLocationUtils.latitude = locationVo.getLatitude();
            HomeLocationUtils.longitude = locationVo.getLongtitude();
        }
    }

    /**
     * 向系统请求定位
     */
    private void requestLocation() {
        LocationManager.getInstance().request(HomeNewPageFragment.this);
    }

    @Override
    public void onLocationChange(LocationVO locationVo) {
        // A reload happens only when the city code differs from the stored one; the same city just
        // refreshes the stored coordinates. While paused the reload is deferred through
        // mLocationChanged. The permanent listener is registered on every path, including a null
        // location.
        if (locationVo != null) {
            if (!TextUtils.equals(locationVo.getCityCode(), HomeLocationUtils.address)) {
                recordLocalLocation();
                if (mHasPaused) {
                    mLocationChanged = true;
                } else {
                    requestTheme();
                    TLog.d("yixing_request", "定位成功请求异形");
                    requestHomeDataWithUt("init_request_with_location");
                }
            } else {
                recordLocalLocation();
            }
        } else {
            TLog.w(TAG, "request location failed!");
        }
        registerLocationPermanentListener();
    }

    @Override
    public void onLocationFailed(int type, String msg) {
        //请求失败，则向系统注册定位，以便成功定位后获取数据
        registerLocationPermanentListener();
    }

    /**
     * 注册全局定位成功监听，向系统注册定位成功监听
     */
    private void registerLocationPermanentListener() {
        if (!mHasRegisterLocationPermanentListener) {
            LocationManager.getInstance().registerPermanentListener(HomeNewPageFragment.this);
            mHasRegisterLocationPermanentListener = true;
        }
    }

    /**
     * 更新titleBar
     */
    private void updateTitleBarSection() {
        if (mTitlebarSection != null) {
            mTitleBarView.bindData(mTitlebarSection);
        }
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onTabReClick() {
        upToTop();
    }

    /**
     * The title bar section and banner colour are updated only when data exists; initAdapter has
     * its own empty-data check.
     */
    public void setDataSetChanged() {
        if (mPageData != null) {
            mTitlebarSection = mPageData.getCommon();
            updateTitleBarSection();
            mLayoutHolder.headMaskView.updateBannerColor(mPageData);
        }
        initAdapter();
    }

    /**
     * 刷新列表adapter
     */
    public void initAdapter() {
        // Null or empty component lists leave the current adapter and list untouched.
        if (mPageData == null
                || mPageData.components == null
                || mPageData.components.size() == 0) {
            return;
        }
        // The adapter is built once and later renders replace its sections; it is attached to the
        // list on first use, and afterwards only notified.
        if (mAdapter == null) {
            mAdapter = new HomeNewPageAdapter(getContext(), mPageData.components);
            mAdapter.setOnLoadMoreListener(this);
            mAdapter.setBannerViewCreatedListener(mLayoutHolder.headMaskView);
        } else {
            mAdapter.setSections(mPageData.components);
        }
        if (mRefreshListView.getAdapter() == null) {
            mRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求首页数据
     */
    private void requestHomeData() {
        requestHomeDataWithUt(null);
    }

    /**
     * 请求首页数据，并利用ut收集数据
     */
    private void requestHomeDataWithUt(String key) {
        // Always calls loadData(null, false); the key only decides whether a tracking event is
        // also sent, so null or empty keys skip it.
        this.mDataPresenter.loadData(null, false);
        if (!TextUtils.isEmpty(key)) {
            HomeDiyEventUtils.trackDiyEvent(HOME_REQUEST, key);
        }
    }

    /**
     * 请求更多数据
     */
    private void requestHomeMoreData() {
        // Repeated calls from the footer and from onTriggerLoadMore while one request is pending
        // are dropped.
        if (!mReqMoreData) {
            mReqMoreData = true;
            this.mDataPresenter.loadMore();
        }
    }


    @Override
    public void renderHomeView(NewPageData pageData, boolean hasMore) {
        trackPageLoad();
        // The refresh spinner is stopped and load-more enabled or disabled from hasMore even when
        // pageData is null.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.enableLoadMore(hasMore);

        if (pageData != null) {
            // Old item registrations are dropped before the new data is bound, since the adapter
            // will bind and register fresh views.
            mOViewController.clearReferences();
            resetAllTag();

            // 首页数据曝光埋点
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
            mPageData = pageData;
            setDataSetChanged();
            // The floor header is only loaded for network data, not for a cached render.
            if (!pageData.fromCache) {
                //加载下拉刷新数据
                mZenvelixFloorPresenter.loadRefreshHeader();
            }
        }
    }

    /**
     * 重置刷新类型
     */
    private void resetAllTag() {
        HomeRefreshUtils.resetRefreshType();
        // Clearing the flag here means a location change already covered by this render does not
        // trigger a second reload on resume.
        mLocationChanged = false;
    }

    @Override
    public void renderLoadDataFailView(int code, String error) {
        mRefreshLayout.setRefreshing(false);
        // Code 2 gets the no-network message; any other code gets the generic retry message. The
        // floor header is loaded either way.
        if (code == 2) {
            toast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
        } else {
            toast("网络开小差，再刷新看看", Toast.LENGTH_SHORT);
        }
        mZenvelixFloorPresenter.loadRefreshHeader();
    }

    @Override
    public void renderLoadMoreDataView(NewPageData pageData, boolean noMoreData) {
        trackPageLoad();
        // The footer is always stopped; when no more data is left, load-more is also switched off
        // so neither the footer nor onTriggerLoadMore asks again until a full render re-enables
        // it.
        if (noMoreData) {
            mRefreshLayout.setLoadMore(false);
            mRefreshLayout.enableLoadMore(false);
        } else {
            mRefreshLayout.setLoadMore(false);
        }
        mReqMoreData = false;
        // New components are appended only when an adapter already exists; empty pages change
        // nothing.
        if (mAdapter != null && pageData != null && pageData.components != null && pageData.components.size() != 0) {
            mAdapter.addSections(pageData.components);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void renderLoadMoreDataFailView(int code, String error) {
        trackPageLoad();
        mRefreshLayout.setLoadMore(false);
        // Clearing the guard lets the user retry load-more after a failure.
        mReqMoreData = false;

        toast("亲，想猜中你的喜好有点难度呢，再刷一下~", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFragmentDataReset(Bundle fragmentData) {
        super.onFragmentDataReset(fragmentData);
        // Any non-null data bundle asks the presenter for more data directly, without going
        // through the mReqMoreData guard.
        if (fragmentData != null) {
            this.mDataPresenter.loadMore();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        //fragment resume时需要调用dispatcher
        LifecycleDispatcher.get().onFragmentResumed(this);

        resumeAction();
    }

    /**
     * 页面Resume时做的一些动作，包括UT采点
     */
    private void resumeAction() {
        // Each reason is read before mHasPaused is cleared. A user change counts only if the page
        // had paused before, and the checks run in order user, back-set, over time, location, so
        // at most one reload is sent per resume.
        boolean backSet = HomeRefreshUtils.getRefreshType() == '1';
        boolean overTime = mDataPresenter.needsRefresh();
        boolean locationChanged = mLocationChanged;
        boolean userChanged = false;
        String newUserId = LoginManager.getInstance().getUserId();
        if (!TextUtils.equals(newUserId, mUserId)) {
            mUserId = newUserId;
            userChanged = mHasPaused;
        }
        mHasPaused = false;
        // Resumes everything paused in onPause and restores the status bar style and the title
        // bar's last fade value before any reload starts.
        if (mOViewController != null) {
            mOViewController.resumeImages();
            mOViewController.resumeControllers();
        }

        if (mLayoutHolder != null) {
            mLayoutHolder.applyStatusBarStyle();
        }

        if (mTitleBarView != null) {
            mTitleBarView.onResume();
            mTitleBarView.updateTitleBarTransitionalState(mTitlebarAlphaPercent);
        }

        if (userChanged) {
            requestHomeDataWithUt("refresh_by_user_changed");
        } else if (backSet) {
            requestHomeDataWithUt("refresh_by_back_set");
        } else if (overTime) {
            requestHomeDataWithUt("refresh_by_over_time");
        } else if (locationChanged) {
            requestHomeDataWithUt("refresh_by_location_changed");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mAttached) {
            trackPageEnter();
            mAttached = true;
        }
    }

    @Override
    protected void trackPageEnter() {
        // Needs an attached activity; onAttach calls this before the view exists, so the exposure
        // tag is only cleared when mLayoutHolder is set.
        if (!mHasEnter && getActivity() != null) {
            mHasEnter = true;
            TripUserTrack.getInstance().pageSkip(getActivity());
            if (mLayoutHolder != null) {
                ExposureUtils.clearIgnoreTagForExposureView(mLayoutHolder.rootLayout);
            }
            super.trackPageEnter();
        }
    }

    @Override
    protected void trackPageLeave() {
        if (mHasEnter && getActivity() != null) {
            mHasEnter = false;
            try {
                FrameLayout view = mLayoutHolder.rootLayout;
                // createView falls back to a plain FrameLayout if TrackerFrameLayout cannot be
                // built, hence the type check; errors here are logged so the base trackPageLeave
                // still runs.
                if (view != null && view instanceof TrackerFrameLayout) {
                    ((TrackerFrameLayout) view).onPageDisAppear();
                }
            } catch (Throwable e) {
                TLog.e(TAG, e);
            }
            super.trackPageLeave();
            if (mLayoutHolder != null) {
                // Marks the root so exposure is not recorded while the page is away;
                // trackPageEnter clears the mark.
                ExposureUtils.setIgnoreTagForExposureView(mLayoutHolder.rootLayout);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        trackPageEnter();
    }

    @Override
    public boolean isTabFragmentAsPage() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTitleBarView != null) {
            mTitleBarView.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onLocationChange to defer reloads and by resumeAction to decide whether a user
        // change counts.
        mHasPaused = true;

        if (mTitleBarView != null) {
            mTitleBarView.onPause();
        }
        mOViewController.pauseImages();
        mOViewController.pauseControllers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registrations made in onViewCreated and onCreate and releases item
        // references; HomeDataUtils.clearAll also runs here.
        if (mReceiverHelper != null) {
            mReceiverHelper.unregisterReceivers();
        }

        if (mTitleBarView != null){
            mTitleBarView.onDestroy();
        }

        mOViewController.clearReferences();

        ScreenShotDetector.getInstance().stopDetect();

        HomeDataUtils.clearAll();
    }

    /**
     * 更新刷新header区
     *
     * @param model 模型
     */
    @Override
    public void updateRefreshHeader(final ZenvelixFloorDataModel model) {
        // A model without an image turns the floor feature off in both the header and the layout.
        if (model != null && !TextUtils.isEmpty(model.image)) {
            mRefreshLayout.enableZenvelixFloor(true);
            // With animation, this fragment becomes the image listener, so
            // onZenvelixFloorImageDownloaded can show the floor automatically once the image is
            // ready.
            if (model.needAnimation) {
                //需要动画则显示动画
                mLayoutHolder.headMaskView.setImageListener(this);
            }

            mRefreshLayout.getRefreshHeader().enableZenvelixFloor(model);
            mRefreshLayout.setOnPullToZenvelixListener(new HomeTBSwipeRefreshLayout.OnPullToZenvelixFloorListener() {
                @Override
                public void onTriggerZenvelixFloor() {
                    // Pulling far enough opens the model's href with its tracking name and spm; an
                    // empty href makes the trigger do nothing.
                    if (!TextUtils.isEmpty(model.href)) {
                        NavigatorHelper.navigateViewWithTracking(mRefreshLayout.getRefreshHeader(), model.href, model.trackName, model.spm, null);
                    }
                }
            });
        } else {
            mRefreshLayout.getRefreshHeader().disableZenvelixFloor();
            mRefreshLayout.enableZenvelixFloor(false);
        }
    }


    @Override
    public void onTriggerLoadMore() {
        // Called by the adapter near the end of the list; skipped while a request is pending or
        // after load-more was disabled.
        if (!mReqMoreData && mRefreshLayout.isEnableLoadMore()) {
            requestHomeMoreData();
        }
    }

    @Override
    public int getTriggerLoadMoreCountdown() {
        // Fixed value read by HomeNewPageAdapter.
        return 4;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mRefreshLayout.isEnableLoadMore();
    }

    @Override
    public void afterBindDynamicData(View itemView, Map<String, Object> rawData) {
        // Every view the Omega binder fills is registered so scroll and lifecycle pauses reach it.
        mOViewController.registerView(itemView);
    }

    /**
     * 网络状态改变，由无网到有网后，刷新页面
     *
     * @param isConnected true为有网，false为无网
     * @param netType     网络类型
     */
    @Override
    public void onNetworkStatusChanged(boolean isConnected, String netType) {
        // Only a change to connected reloads; losing the network does nothing here.
        if (isConnected) {
            requestHomeData();
            TLog.d(TAG, "网络从无网到有网后，刷新页面");
        }
    }

    /**
     * 登录成功、更新标签
     */
    @Override
    public void onLoginSuccessed() {
        TLog.d("yixing_request", "登录成功，请求氛围");
        // Login and logout only refresh the theme; mUserId is left as it was, so resumeAction
        // still sees the change and reloads data.
        requestThemeWithUid(LoginManager.getInstance().getUserId());
    }

    /**
     * 注销成功、更新标签
     */
    @Override
    public void onLogoutSuccessed() {
        TLog.d("yixing_request", "注销成功，请求氛围");
        requestThemeWithUid(null);
    }

    /**
     * 异形切换
     */
    private void requestTheme() {
        // Used after a city change and sends no uid, unlike requestThemeWithUid.
        ThemeManager.getInstance().request(HomeLocationUtils.longitude, HomeLocationUtils.latitude, HomeLocationUtils.address);
    }

    /**
     * 更新异形切换策略
     *
     * @param uid 经过设置的uid
     */
    private void requestThemeWithUid(String uid) {
        ThemeManager.getInstance().request(HomeLocationUtils.longitude, HomeLocationUtils.latitude, HomeLocationUtils.address, uid);
    }


    @Override
    public void onZenvelixFloorImageDownloaded() {
        // Reached only after updateRefreshHeader set this fragment as the image listener for an
        // animated model.
        mRefreshLayout.autoShowZenvelixFloor();
    }

    /**
     * 容器视图持有器
     */
    private class LayoutHolder {
        //上下文
        private Context context;
        //根视图
        private FrameLayout rootLayout;
        //标题栏
        private HomeNewTitleBarView titleBarView;
        //刷新视图
        private HomeTBSwipeRefreshLayout refreshLayout;
        //展示列表
        private RecyclerView listView;
        //背景视图
        private HomeHeadMaskView headMaskView;

        /**
         * Holds the context used to build every view; createView must run before any other field
         * is read.
         */
        private LayoutHolder(Context context) {
            this.context = context;
        }


        /**
         * 创建视图
         */
        private View createView() {
            FrameLayout view;
            try {
                // Falls back to a plain FrameLayout if the tracking layout cannot be created,
                // logging the error.
                view = new TrackerFrameLayout(context);
            } catch (Throwable thr) {
                view = new FrameLayout(context);
                TLog.e(TAG, thr);
            }

            //标题栏
            titleBarView = createTitleBar();
            // The title bar is created first but added to the root last: its navigation bar height
            // sizes the list padding and the mask offset, and adding it last puts it above the
            // refresh layout in the FrameLayout.
            applyStatusBarStyle();

            //刷新控件
            refreshLayout = createRefreshLayout(view);

            //内容展示区
            listView = createListView(titleBarView.getNavgationbarHeight());

            //背景视图
            headMaskView = new HomeHeadMaskView(context, view);

            refreshLayout.setRefreshMaskView(headMaskView.getRefreshHeadView(), titleBarView.getNavgationbarHeight());

            //标题栏添加到视图
            addTitleBar(titleBarView, view);

            // rootLayout is assigned only at the end, so null checks on it in tracking code cover
            // the time before createView finishes.
            rootLayout = view;

            return rootLayout;
        }

        /**
         * 创建首页标题栏
         */
        private HomeNewTitleBarView createTitleBar() {
            HomeNewTitleBarView titleBarView = new HomeNewTitleBarView(context, mAct);
            titleBarView.setId(R.id.home_frg_searchbar);
            return titleBarView;
        }

        /**
         * 导航条视图跟宿主相联系
         *
         * @param titleBarView 标题栏视图
         * @param rootView     根视图
         */
        private void addTitleBar(HomeNewTitleBarView titleBarView, FrameLayout rootView) {
            rootView.addView(titleBarView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * 创建刷新控件
         *
         * @param rootLayout 根视图
         */
        private HomeTBSwipeRefreshLayout createRefreshLayout(FrameLayout rootLayout) {
            HomeTBSwipeRefreshLayout refreshLayout = new HomeTBSwipeRefreshLayout(context);
            refreshLayout.setId(R.id.home_frg_refresh_view);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The refresh layout is transparent and fills the root so the head mask view behind it
            // shows through.
            refreshLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.addView(refreshLayout, params);

            return refreshLayout;
        }

        /**
         * 创建展示页面
         *
         * @param paddingTop 偏移高度
         */
        private RecyclerView createListView(int paddingTop) {
            RecyclerView listView = new RecyclerView(context);

            //创建瀑布流
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            listView.setFadingEdgeLength(0);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setVerticalScrollBarEnabled(false);
            listView.setBackgroundColor(Color.TRANSPARENT);
            //设置瀑布流启动
            listView.setLayoutManager(layoutManager);
            listView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Top padding equal to the navigation bar height keeps the first items below the
            // overlaid title bar.
            listView.setPadding(0, paddingTop, 0, 0);

            return listView;
        }

        /**
         * 设置状态栏样式
         */
        private void applyStatusBarStyle() {
            // Called both while building the view and on every resume; before the title bar exists
            // it does nothing.
            if (titleBarView != null) {
                titleBarView.setStatusBarEnable(true);
                titleBarView.setStatusBarDarkStyleMode(false);
            }
        }
    }
}
