/*
 * Shows a tab page of home sections in a single-column RecyclerView inside a swipe-refresh layout
 * under a title bar, and serves as the view for a data presenter and a refresh-header presenter.
 * The inner holder builds the view tree in onCreateView, onViewCreated wires it, and initBindData
 * starts the first loads. Results come back through the render callbacks, which store PageData,
 * move a leading titlebar section into the title bar and give the rest to the adapter. Pull-down,
 * push-up and the adapter's near-end trigger start requests, and mReqMoreData keeps load-more
 * requests from overlapping. Receiver callbacks for network, login, template and home-key events
 * either reload or set a flag that the next page resume handles.
 */
package com.taobao.trip.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.zenvelix.commonui.tbrefreshview.TBBaseLoadMoreFooter;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;
import com.zenvelix.commonui.tbrefreshview.TBHeaderContainer;
import com.zenvelix.commonui.tbrefreshview.TBLoadMoreFooterView;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.taobao.trip.businesslayout.screenshot.ScreenShotDetector;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.commonui.tabhost.OnTabClickedListener;
import com.taobao.trip.home.R;
import com.taobao.trip.home.adapter.ListHolderAdapter;
import com.taobao.trip.home.common.Configuration;
import com.taobao.trip.home.nav.NavigatorHelper;
import com.taobao.trip.home.presentaion.HomeDataView;
import com.taobao.trip.home.presentaion.RefreshHeaderView;
import com.taobao.trip.home.presentaion.model.PageData;
import com.taobao.trip.home.presentaion.model.Section;
import com.taobao.trip.home.presentaion.presenter.ZenvelixFloorPresenter;
import com.taobao.trip.home.presentaion.presenter.HomeDataBasePresenter;
import com.taobao.trip.home.presentaion.presenter.HomeDataPresenter;
import com.taobao.trip.home.template.HomeActor;
import com.taobao.trip.home.template.TempateInitor;
import com.taobao.trip.home.template.view.HomeTitleBarView;
import com.taobao.trip.home.ut.PageNameGeter;
import com.taobao.trip.home.utils.RefreshUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.exposure.TrackerFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements location, tab, adapter load-more, presenter view, refresh-header and receiver
 * callbacks, so all outside events enter through the overrides below and share this fragment's
 * fields.
 */
public class HomePageFragment extends TripBaseFragment implements LocationChangeListener,
		OnTabClickedListener, ListHolderAdapter.OnLoadMoreListener, HomeDataView, RefreshHeaderView,
		HomeReceiverHelper.HomeReceiverCallback {

	public static boolean sNewVersionFirstTime;

	private static final String TAG = HomePageFragment.class.getSimpleName();
	private Handler mHandler = new Handler();

	/**
	 * Start time for the render cost logged in the first onResume; it stays -1 until onCreateView
	 * runs.
	 */
	private long mPreTime = -1;
	/**
	 * Set only when checkLocation has to request a fix; onLocationChange reloads only if the fix
	 * arrives within 5000 ms of this time.
	 */
	private long mStartLocateTime = 0;
	private Context mApplicationContext;
	private PageData mPageData;
	private ZenvelixFloorPresenter mRefreshHeaderPresenter;
	private HomeTitleBarView mTitleBarView;
	private Section mTitlebarSection;
	private TBSwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRefreshListView;
	private ListHolderAdapter mAdpter;
	private HomeActor mHomeActor;
	private HomeDataBasePresenter mDataPresenter;

	private HomeLayoutHolder mLayoutHolder;
	private HomeReceiverHelper mReceiverHelper;

	/**
	 * City code last accepted as current; requestTheme compares new codes with it, and a failed
	 * foreground fix clears it so the next known city counts as a change.
	 */
	private String mCityId;
	private String mCityName;
	/**
	 * True from the moment a load-more request is sent until either load-more render callback
	 * clears it, so push-up and the adapter trigger cannot send a second one.
	 */
	private boolean mReqMoreData = false;
	/**
	 * Limits the launch-performance tracking in onResume to the first resume.
	 */
	private boolean mAttached = false;
	/**
	 * Pairs trackPageEnter with trackPageLeave so each enter is counted once until a leave.
	 */
	private boolean mHasEnter = false;

	/**
	 * 用户是否从后台唤醒
	 */
	private static boolean sIsHomeKeyFromBackground = false;

	/**
	 * Rebinds the whole list, not only items that use the template, and does nothing while no
	 * adapter exists yet.
	 */
	private void notifyTemplateChanged(String templateName, int tplVersion) {
		if (!TextUtils.isEmpty(templateName) && tplVersion > 0) {
			if (mAdpter != null) {
				mAdpter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the view exists because initBindData and onFragmentDataReset call into it
		// later, and the view link lets the render callbacks reach this fragment.
		mDataPresenter = new HomeDataPresenter();
		mDataPresenter.setHomeDataView(HomePageFragment.this);

		super.onCreate(savedInstanceState);

		// Runs template setup on the shared executor; onViewCreated calls init again on the main
		// thread before any adapter is built.
		GlobalExecutorService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				TempateInitor.init(mAct);
			}
		});

		// mAct may be null here; onViewCreated falls back to the view's application context in
		// that case.
		if (null != mAct) {
			mApplicationContext = mAct.getApplication();
		}

		// Started here and stopped in onDestroy.
		ScreenShotDetector.getInstance().startDetect(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Marks view creation so the first onResume can log how long rendering took.
		mPreTime = System.currentTimeMillis();
		// container must not be null here, since its context builds every view.
		mLayoutHolder = new HomeLayoutHolder(container.getContext());
		return mLayoutHolder.createView();
	}

	private void upToTop() {
		// Scrolls only when an adapter is attached and rows exist; onTabReClick is the caller.
		if (mRefreshListView != null && mRefreshListView.getAdapter() != null && mRefreshListView.getChildCount() > 0) {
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
		if (mApplicationContext == null && view != null) {
			mApplicationContext = view.getContext().getApplicationContext();
		}
		// initView runs before initBindData so mRefreshLayout and mRefreshListView exist before
		// requests whose render callbacks use them are sent.
		TempateInitor.init(mAct);
		initView();
		initBindData();

		// Registered after the views exist so callbacks can reach them; onDestroy unregisters.
		mReceiverHelper = new HomeReceiverHelper(mAct, HomePageFragment.this);
		mReceiverHelper.registerReceivers();
	}

	private void initView() {
		mRefreshListView = mLayoutHolder.refreshListView;
		mRefreshListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Image loading pauses while the list is dragged or settling and resumes only once
				// it is idle.
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
					mHomeActor.pauseImages();
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					mHomeActor.resumeImages();
				}
			}
		});
		mRefreshLayout = mLayoutHolder.refreshLayout;
		// Load more starts on; renderHomeView and renderLoadMoreDataView later switch it by
		// shouldHaveMore and isBottom.
		mRefreshLayout.enableLoadMore(true);
		mRefreshLayout.enablePullRefresh(true);
		mRefreshLayout.enableSecondFloor(false);
		mRefreshLayout.setDragRate(0.8f);
		mRefreshLayout.setRefreshOffset(0);
		mRefreshLayout.setDistanceToSecondFloor(200);
		mRefreshLayout.setHeaderView(new TBHeaderContainer(getContext()));
		mRefreshLayout.setFooterView(new TBLoadMoreFooterView(getContext()));
		mRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down sends reqType "2"; every other reload path sends "1".
				requestHomeDataByUser();
			}

			@Override
			public void onPullDistance(int distance) {

			}

			@Override
			public void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState lastState, TBHeaderBaseContainer.RefreshState curState) {

			}
		});

		mRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Push-up goes through the same mReqMoreData guard as the adapter trigger.
				requestHomeMoreData();
			}

			@Override
			public void onPushDistance(int distance) {

			}

			@Override
			public void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState lastState, TBBaseLoadMoreFooter.LoadMoreState curState) {

			}
		});

		// The list becomes the refresh layout's content; the holder has already placed the refresh
		// layout in the frame.
		mRefreshLayout.addView(mRefreshListView);
		mTitleBarView = mLayoutHolder.titleBarView;
	}

	private void initBindData() {
		mHomeActor = new HomeActor(this);

		mRefreshHeaderPresenter = new ZenvelixFloorPresenter();
		mRefreshHeaderPresenter.setRefreshHeaderView(this);

		// loadHome is asked first, then a request with reqType "1"; both answers return through
		// the render callbacks.
		mDataPresenter.loadHome();
		requestHomeData();

		checkLocation();
	}

	/**
	 * A cached fix fills the city fields at once; without one, a fix is requested with this
	 * fragment as listener and the start time is recorded for the 5000 ms check.
	 */
	private void checkLocation() {
		final LocationManager locationManager = LocationManager.getInstance();
		if (locationManager != null) {
			LocationVO location = locationManager.getLocation();
			if (location == null) {
				TLog.i(TAG, "request location.");
				mStartLocateTime = System.currentTimeMillis();
				locationManager.request(HomePageFragment.this);
			} else {
				mCityId = location.getCityCode();
				mCityName = location.getCity();
				TLog.d("yixing", "首次启动，请求氛围，定位缓存 " + mCityId + mCityName);

				TLog.i(TAG, "no need to request location.");
			}
		} else {
			TLog.w(TAG, "lbs service is null!");
		}
	}

	@Override
	public void onLocationChange(LocationVO location) {
		TLog.d("yixing", "无定位缓存，请求后的定位成功回调，首次请求氛围");
		if (location == null) {
			TLog.w(TAG, "request location failed!");
		} else {
			mCityId = location.getCityCode();
			mCityName = location.getCity();
			TLog.d("yixing", "无定位缓存，请求后的定位成功回调，当前位置" + mCityId + mCityName);
			TLog.i(TAG, "request location success!");
			final LocationVO finalLocation = location;
			GlobalExecutorService.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (Configuration.saveLocation(finalLocation)) {
						if (System.currentTimeMillis() - mStartLocateTime > 5000) {
							TLog.w(TAG, "request location timeout!");
						} else {
							requestHomeData();
							TLog.i(TAG, "request location. need reload.");
						}
					} else {
						TLog.i(TAG, "request location. place no change.");
					}
				}
			});
		}
	}

	@Override
	public void onLocationFailed(int type, String msg) {
		TLog.w(TAG, "request location failed! type=" + type + ", msg=" + msg);
		TLog.d("yixing", "无定位缓存，请求后的定位失败回调，首次请求氛围");
	}

	/**
	 * The title bar is bound only when the section has items, so an empty section keeps its
	 * earlier content.
	 */
	private void updateTitlebarSection() {
		if (mTitlebarSection != null && mTitlebarSection.items != null && mTitlebarSection.items.size() != 0) {
			mTitleBarView.bindData(mTitlebarSection.items);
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
	 * Only index 0 is checked: for sections [titlebar, A, B] the title bar gets the first
	 * section's items and the adapter gets [A, B]. The removal changes mPageData.sections itself,
	 * so later reads see the shorter list.
	 */
	public void setDataSetChanged() {
		if (mPageData != null && mPageData.sections != null && mPageData.sections.size() > 0) {
			Section section = mPageData.sections.get(0);
			if (TextUtils.equals(section.id, "trip_home_titlebar")) {
				mTitlebarSection = section;
				updateTitlebarSection();
				mPageData.sections.remove(0);
			}

			initAdapter();
		}
	}

	/**
	 * An empty or missing section list leaves the current adapter as it is. The first call builds
	 * the adapter and attaches it. Later calls destroy the old one's state, replace its sections
	 * and notify it.
	 */
	public void initAdapter() {
		if (mPageData != null && mPageData.sections != null && mPageData.sections.size() != 0) {
			if (mAdpter != null) {
				mAdpter.onDestroy();
			}
			if (mAdpter == null) {
				mAdpter = new ListHolderAdapter(mAct, mPageData.sections, mHomeActor);
				mAdpter.setOnLoadMoreListener(this);
			} else {
				mAdpter.replaceSections(mPageData.sections);
			}
			if (mRefreshListView.getAdapter() == null) {
				mRefreshListView.setAdapter(mAdpter);
			} else {
				mAdpter.notifyDataSetChanged();
			}
		}
	}

	private void requestHomeDataByUser() {
		requestHomeData(false, "2");
	}

	private void requestHomeData() {
		requestHomeData(false, "1");
	}

	/**
	 * Used with true by the network-change callback; the reqType is still "1".
	 */
	private void requestHomeData(boolean backgroundReq) {
		requestHomeData(backgroundReq, "1");
	}

	/**
	 * @param backgroundReq 是否后台请求
	 * @param refreshType   1、常规刷新 2、下拉刷新
	 */
	private void requestHomeData(boolean backgroundReq, String refreshType) {
		// reqType is the only entry the presenter gets in this map.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("reqType", refreshType);
		mDataPresenter.loadHomeData(map, backgroundReq);
	}

	private void requestHomeMoreData() {
		// Sets the flag before calling the presenter, so a second call made before any reply is
		// dropped.
		if (!mReqMoreData) {
			mReqMoreData = true;
			mDataPresenter.loadMore();
		}
	}

	/**
	 * Stops the spinner and sets load more from shouldHaveMore even when data is null; exposure
	 * data is refreshed before the new page replaces the old one, and the refresh header is
	 * reloaded only when there is data.
	 */
	@Override
	public void renderHomeView(PageData data, boolean shouldHaveMore) {
		trackPageLoad();
		showLoading(false);
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.enableLoadMore(shouldHaveMore);
		if (data != null) {
			UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();

			this.mPageData = data;
			setDataSetChanged();
			mRefreshHeaderPresenter.loadRefreshHeader();
		}
	}

	/**
	 * Code 2 picks the first message and any other code the second; the refresh header is reloaded
	 * even after a failure.
	 */
	@Override
	public void renderLoadDataFailView(int code, String msg) {
		showLoading(false);
		mRefreshLayout.setRefreshing(false);
		if (code == 2) {
			toast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
		} else {
			toast("网络开小差，再刷新看看", Toast.LENGTH_SHORT);
		}
		mRefreshHeaderPresenter.loadRefreshHeader();
	}

	/**
	 * When isBottom is true, load more stays off until a later renderHomeView gets shouldHaveMore
	 * as true; the guard is cleared before any sections are appended.
	 */
	@Override
	public void renderLoadMoreDataView(PageData data, boolean isBottom) {
		showLoading(false);
		trackPageLoad();
		if (isBottom) {
			mRefreshLayout.setLoadMore(false);
			mRefreshLayout.enableLoadMore(false);
		} else {
			mRefreshLayout.setLoadMore(false);
		}
		mReqMoreData = false;

		if (mAdpter != null && data != null && data.sections != null && data.sections.size() != 0) {
			mAdpter.addSections(data.sections);
			mAdpter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing the guard lets the next push or adapter trigger try again.
	 */
	@Override
	public void renderLoadMoreDataFailView(int code, String msg) {
		trackPageLoad();
		showLoading(false);
		mRefreshLayout.setLoadMore(false);
		mReqMoreData = false;
		toast("亲，想猜中你的喜好有点难度呢，再刷一下~", Toast.LENGTH_SHORT);
	}

	public void showLoading(boolean isShow) {
		if (isShow) {
			showProgressDialog();
		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * A non-null bundle calls loadMore directly, without setting or checking mReqMoreData.
	 */
	@Override
	public void onFragmentDataReset(Bundle resultBundle) {
		super.onFragmentDataReset(resultBundle);
		if (resultBundle != null) {
			mDataPresenter.loadMore();
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		LifecycleDispatcher.get().onFragmentResumed(this);
		resumeAction();
	}

	/**
	 * On a return from the background the flag is cleared and the foreground location check runs;
	 * otherwise a stored refresh type of the char '1' is reset and followed by a reload.
	 */
	private void resumeAction() {
		if (mLayoutHolder != null) {
			mLayoutHolder.updateStatusBar(true, true);
		}
		if (mAdpter != null) {
			mAdpter.onResume();
		}
		if (mTitleBarView != null) {
			mTitleBarView.onResume();
		}

		if (sIsHomeKeyFromBackground) {
			/**
			 * 从后台唤醒
			 */
			sIsHomeKeyFromBackground = false;
			TLog.d("yixing", "后台恢复至前台");
			onForeground();
		} else {
			if (RefreshUtils.getRefreshType() == '1') {
				RefreshUtils.resetRefreshType();
				requestHomeData();
			}
		}
	}

	/**
	 * Uses the cached fix if there is one; otherwise it requests one, and a failed request clears
	 * the city fields.
	 */
	private void onForeground() {
		final LocationManager locationManager = LocationManager.getInstance();
		if (locationManager == null) {
			return;
		}
		LocationVO location = locationManager.getLocation();
		if (location == null) {
			locationManager.request(new LocationChangeListener() {
				@Override
				public void onLocationChange(LocationVO location) {
					if (location != null) {
						String cityId = location.getCityCode();
						String cityName = location.getCity();
						TLog.d("yixing", "定位成功 " + cityId + cityName);
						requestTheme(cityId, cityName);
					}

				}

				@Override
				public void onLocationFailed(int type, String msg) {
					mCityId = null;
					mCityName = null;
				}
			});

		} else {
			String cityId = location.getCityCode();
			String cityName = location.getCity();
			TLog.d("yixing", "定位缓存 " + cityId + cityName);
			requestTheme(cityId, cityName);
		}
	}

	/**
	 * Stores the city only when the code is non-empty and differs: with mCityId "A", the code "B"
	 * replaces both fields, while "A" or an empty code leaves them unchanged.
	 */
	private void requestTheme(String cityId, String cityName) {
		if (!TextUtils.isEmpty(cityId) && !cityId.equals(mCityId)) {
			TLog.d("yixing", "因位置变化请求氛围,旧" + mCityId + mCityName + "新" + cityId + cityName);
			mCityId = cityId;
			mCityName = cityName;
		} else {
			TLog.d("yixing", "位置无变化，不请求氛围,旧" + mCityId + mCityName + "新" + cityId + cityName);
		}
	}

	/**
	 * Runs its block only on the first resume: a view created 850 ms earlier logs cost=850, then
	 * page entry is tracked and the adapter resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!mAttached) {
			long current = System.currentTimeMillis();
			TLog.d("lvhe_perf", "home cost=" + (current - mPreTime));
			TripUserTrack.getInstance().trackCommitEvent("launch_performance", new String[]{"page=Home_Render", "cost=" + (current - mPreTime)});
			trackPageEnter();
			mAttached = true;
			if (mAdpter != null) {
				mAdpter.onResume();
			}
		}
	}

	@Override
	protected void trackPageEnter() {
		//防止fragment重复进入
		if (!mHasEnter) {
			mHasEnter = true;
			TripUserTrack.getInstance().pageSkip(getActivity());

			super.trackPageEnter();
		}
	}

	@Override
	protected void trackPageLeave() {
		// A null holder throws inside the try and is only logged. The tracker is told the page
		// disappeared only when the holder built a TrackerFrameLayout, and the base leave still
		// runs after any error.
		if (mHasEnter) {
			mHasEnter = false;

			try {
				FrameLayout layout = mLayoutHolder.contentLayout;
				if (null != layout && layout instanceof TrackerFrameLayout) {
					((TrackerFrameLayout) layout).onPageDisAppear();
				}
			} catch (Throwable e) {
				TLog.e(TAG, e);
			}
			super.trackPageLeave();
		}
	}

	@Override
	public boolean isTabFragmentAsPage() {
		return true;
	}

	/**
	 * onStop and onPause only pass the event to the adapter and the title bar when they exist.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mAdpter != null) {
			mAdpter.onStop();
		}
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
		if (mAdpter != null) {
			mAdpter.onPause();
		}
		if (mTitleBarView != null) {
			mTitleBarView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// Undoes what earlier steps set up: receivers from onViewCreated, adapter state and view
		// holders, title bar, image cache, and the screenshot detection started in onCreate.
		super.onDestroy();
		if (mReceiverHelper != null) {
			mReceiverHelper.unregisterReceivers();
		}
		if (mAdpter != null) {
			mAdpter.onDestroy();
			mAdpter.clearViewHolders();
		}

		if (mTitleBarView != null) {
			mTitleBarView.onDestroy();
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(null);
		}

		if (mHomeActor != null) {
			mHomeActor.clearImageViewCache();
		}
		ScreenShotDetector.getInstance().stopDetect();
	}

	@Override
	public void onNetworkStatusChanged(boolean isConnected, String netType) {
		requestHomeData(true);
	}

	@Override
	public void onTemplateDownloadResult(boolean isSuccess, String templateName, int tplVersion) {
		// Only templates downloaded successfully, with a non-empty name and a version above 0,
		// refresh the list.
		if (isSuccess) {
			notifyTemplateChanged(templateName, tplVersion);
		}
	}

	@Override
	public void onOpenPage(String linkUrl, String... params) {
	}

	@Override
	public void onLoginSuccess() {
		TLog.d(TAG, "onLoginSuccess");
		TLog.d("yixing", "登录成功，请求氛围");
		// A successful login reloads the page data; logout only logs.
		requestHomeData();
	}

	@Override
	public void onLogoutSuccess() {
		TLog.d("yixing", "注销成功，请求氛围");
	}

	@Override
	public void onHomeKeyPressed() {
		// Read on the next page resume, which then checks the location.
		sIsHomeKeyFromBackground = true;
	}

	@Override
	public void updateRefreshHeader(final ZenvelixFloorDataModel dataModel) {
		// Floor mode is turned on only for a model with a non-empty image; the listener keeps this
		// model and navigates only when its href is non-empty.
		if (dataModel != null && !TextUtils.isEmpty(dataModel.image)) {
			mRefreshLayout.enableZenvelixFloor(true);
			mRefreshLayout.getRefreshHeader().enableZenvelixFloor(dataModel);
			mRefreshLayout.setOnPullToZenvelixListener(new TBSwipeRefreshLayout.OnPullToZenvelixFloorListener() {
				@Override
				public void onTriggerZenvelixFloor() {
					String navigateUrl = dataModel.href;
					if (!TextUtils.isEmpty(navigateUrl)) {
						NavigatorHelper.navigateViewWithTracking(
								mRefreshLayout.getRefreshHeader(),
								navigateUrl,
								dataModel.trackName,
								dataModel.spm,
								null);
					}
				}
			});
		} else {
			// The header drops floor mode before the layout disables it.
			mRefreshLayout.getRefreshHeader().disableZenvelixFloor();
			mRefreshLayout.enableZenvelixFloor(false);
		}
	}

	@Override
	public void onTriggerLoadMore() {
		// Called by the adapter; a request is sent only when none is pending and load more is
		// still enabled.
		if (!mReqMoreData && mRefreshLayout.isEnableLoadMore()) {
			requestHomeMoreData();
		}
	}

	@Override
	public int getTriggerLoadMoreCountdown() {
		return 7;
	}

	@Override
	public boolean isLoadMoreEnable() {
		return mRefreshLayout.isEnableLoadMore();
	}

	/**
	 * Builds the view tree: a frame holding the title bar, with the refresh layout below it offset
	 * by the bar's height. The list is created here, and initView attaches it.
	 */
	private class HomeLayoutHolder {
		private RecyclerView refreshListView;
		private TBSwipeRefreshLayout refreshLayout;
		private HomeTitleBarView titleBarView;
		private FrameLayout contentLayout;

		private Context context;

		private HomeLayoutHolder(Context context) {
			this.context = context;
		}

		private View createView() {
			FrameLayout layout = null;

			// Falls back to a plain FrameLayout if the tracker layout cannot be built;
			// trackPageLeave checks the type before using it.
			try {
				layout = new TrackerFrameLayout(context);
			} catch (Throwable e) {
				layout = new FrameLayout(context);
				TLog.e(TAG, e);
			}

			titleBarView = createTitleBar(layout);
			// Called only after titleBarView exists, because updateStatusBar does nothing while it
			// is null.
			updateStatusBar(true, true);
			// The top margin equals the title bar's navigation height, so refresh content starts
			// below the bar.
			refreshLayout = createRefreshLayout(layout, titleBarView.getNavgationbarHeight());
			refreshListView = createRecyclerView();

			contentLayout = layout;

			// If the window background cannot be set, for example when mAct is null, the same
			// drawable goes on the frame.
			try {
				mAct.getWindow().setBackgroundDrawableResource(com.taobao.trip.home.R.drawable.bg_f7f7f7_drawble);
			} catch (Exception e) {
				layout.setBackgroundResource(com.taobao.trip.home.R.drawable.bg_f7f7f7_drawble);
			}

			return layout;
		}

		private HomeTitleBarView createTitleBar(FrameLayout parent) {
			HomeTitleBarView view = new HomeTitleBarView(context);
			view.setId(R.id.home_frg_searchbar);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(view, params);
			return view;
		}

		private TBSwipeRefreshLayout createRefreshLayout(FrameLayout parent, int top) {
			TBSwipeRefreshLayout layout = new TBSwipeRefreshLayout(context);
			layout.setId(com.taobao.trip.home.R.id.home_frg_refresh_view);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = top;
			layout.setBackgroundColor(Color.TRANSPARENT);
			parent.addView(layout, params);
			return layout;
		}

		private RecyclerView createRecyclerView() {
			RecyclerView list = new RecyclerView(context);
			// One span in vertical orientation gives a single column.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
			list.setFadingEdgeLength(0);
			list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			list.setVerticalScrollBarEnabled(false);
			list.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			list.setLayoutManager(layoutManager);
			// Plain margin params, because the list's parent is the refresh layout that initView
			// adds it to.
			list.setLayoutParams(new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return list;
		}

		private void updateStatusBar(boolean enable, boolean darkStyleMode) {
			if (titleBarView != null) {
				titleBarView.setStatusBarEnable(enable);
				titleBarView.setStatusBarDarkStyleMode(darkStyleMode);
			}
		}
	}


}
