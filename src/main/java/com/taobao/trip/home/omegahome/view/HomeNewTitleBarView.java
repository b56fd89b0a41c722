/*
 * Builds the home page's top bar. It has a scan icon on the left, a wide search bar in the middle,
 * and on the right a message icon with a badge plus an optional icon set by config. The background
 * alpha and icon color follow the scroll fraction passed to updateTitleBarTransitionalState.
 * bindData applies server JSON for the search hint and target, the config icon and voice search;
 * onResume sends an MTop request for a search label that can overwrite the hint and target. A
 * badge listener registered in construction and removed on detach switches between the red dot and
 * the count bubble.
 */
package com.taobao.trip.home.omegahome.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.home.R;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.nav.NavigatorHelper;
import com.taobao.trip.home.omegahome.utils.HomeColorUtils;
import com.taobao.trip.home.omegahome.utils.HomeCommonDataUtils;
import com.taobao.trip.home.omegahome.utils.HomeExposureUtils;
import com.taobao.trip.home.presentaion.mtop.QuerySearchLabelData;
import com.taobao.trip.home.template.LifeCycleStatu;
import com.taobao.trip.home.ut.UTUtil;
import com.taobao.trip.home.utils.UTUtils;

//滑动变色的首页顶部的实现
public class HomeNewTitleBarView extends FrameLayout implements LifeCycleStatu {

    /**
     * Set by the Activity constructor. The search bar click uses it to build the jump bundle and
     * to navigate.
     */
    private Activity activity;

    //主体布局
    private NavgationbarView navigationBar;
    /**
     * The bar's solid background, faded in and out by updateTitleBarTransitionalState.
     */
    private View navigationBackground;
    /**
     * Color of the icons and target of the blend once the bar is scrolled; white is used at the
     * top.
     */
    private int themeColor = Color.parseColor("#3D3D3D");

    //左按钮--扫一扫
    private IconFontTextView scanIcon;

    //中间搜索
    private ZenvelixSearchBar searchBar;
    /**
     * searchUrl and searchTrackName may be replaced by bindTitleBarData and by the onResume reply,
     * while searchSpm stays fixed. The click listener reads these fields at click time, so the
     * latest values are used.
     */
    private String searchSpm = "181.9476855.6779798.9640";
    private String searchUrl = "https://h5.example/trip/rx-search/native-home/index.html";
    private String searchTrackName = "GlobalSearch";

    //语音搜索
    private String voiceUrl = "page://voice_assistant";
    /**
     * Defaults for voice search; bindVoiceSearch replaces them only when the config has a
     * non-empty href.
     */
    private String voiceTrackName = "VoiceAssistant";
    private String voiceSpm = "181.9476855.6779798.9645";

    //右上角消息按钮
    private IconFontTextView messageIcon;
    /**
     * The red dot and the count bubble are switched by the badge listener so that at most one of
     * them shows.
     */
    private View redPointView;
    private TextView bubbleView;
    private String messageUrl = "page://trip_message_center_home";
    private String messageTrackName = "Msgbox";

    //cardCenter入口，配置化实现
    private View configIconContainer;
    /**
     * Shown only when the cardCenter config has both an image and an href.
     */
    private ZenvelixImageView configIcon;

    //通知按钮--监听者
    private BadgeListener badgeListener;

    //页面是否已销毁
    private boolean destroyed = false;

    public HomeNewTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeNewTitleBarView(Context context, Activity activity) {
        super(context);
        initViews(context);
        // activity is assigned after initViews, but the listeners set up there read it only when
        // clicked.
        this.activity = activity;
    }

    private void initViews(final Context context) {
        // Inflates the layout straight into this FrameLayout; the navigation bar and the other
        // views looked up below come from it.
        LayoutInflater.from(context).inflate(R.layout.template_home_titlebar_831001, this, true);
        navigationBar = (NavgationbarView) findViewById(R.id.zenvelix_home_page_title);

        // The gray mask goes in at index 0 of the navigation bar, so it is drawn beneath every
        // other child of the bar.
        View navigationMask = new View(context);
        navigationMask.setBackgroundResource(R.drawable.bg_titlebar_gray_mask);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        navigationBar.addView(navigationMask, 0, bgParams);

        navigationBar.disableTheme();
        navigationBackground = navigationBar.findViewById(R.id.navigation_background);

        scanIcon = new IconFontTextView(context);
        scanIcon.setText(R.string.icon_saoyisao);
        scanIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        scanIcon.setTextColor(Color.WHITE);
        navigationBar.setLeftItem(scanIcon);

        // If the right-item layout throws InflateException, the error is logged and the other
        // layout is inflated in its place.
        View rightView = null;
        try {
            rightView = LayoutInflater.from(context).inflate(R.layout.home_searchbar_right_item, null, false);
        } catch (InflateException ex) {
            TLog.e("HomeTitleBarView", ex);
            rightView = LayoutInflater.from(context).inflate(R.layout.home_searchbar_right_item_sony, null, false);
        }

        navigationBar.setRightItem(rightView);
        searchBar = new ZenvelixSearchBar(context);
        navigationBar.setMiddleWideItem(searchBar);
        View messageMaxView = findViewById(R.id.titlebar_message_view);
        messageIcon = (IconFontTextView) findViewById(R.id.titlebar_message_tv);
        messageIcon.setTextColor(Color.WHITE);
        redPointView = findViewById(R.id.titlebar_message_redpoint_view);
        bubbleView = (TextView) findViewById(R.id.titlebar_message_bubble_view);
        searchBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转搜索页
                UTUtil.uploadClickTrack(view, searchTrackName, searchSpm, null);
                // The jump bundle comes from the search bar, and the current searchUrl is added
                // under "url" before the web view page opens.
                Bundle bundle = searchBar.getJumpBundle(activity);
                bundle.putString("url", searchUrl);
                Nav.from(activity).withExtras(bundle).toUri(NavUri.scheme("page").host("act_webview"));
            }
        });
        // Registers the track name held at construction time; later changes to searchTrackName do
        // not reach this call.
        UTUtils.setHomeButtonTrackName(searchBar, searchTrackName);


        scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click here and the exposure tag below use the same fixed spm, so exposures
                // and clicks of the scan icon match.
                NavigatorHelper.navigateViewWithTracking(v, "page://scan", "ScanCode", "181.9476855.6779798.9641", null);
            }
        });
        UTUtils.setHomeButtonTrackName(scanIcon, "ScanCode");
        HomeExposureUtils.trackExposure("181.9476855.6779798.9641", scanIcon);


        //cardCenter入口配置
        configIconContainer = findViewById(R.id.titlebar_config_icon_container);
        configIcon = (ZenvelixImageView) findViewById(R.id.titlebar_config_icon);

        // The listener is on the outer message container, so a tap anywhere in it opens the
        // message center.
        messageMaxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigatorHelper.navigateViewWithTracking(view, messageUrl, messageTrackName, "181.9476855.6779798.9642", null);
            }
        });
        UTUtils.setHomeButtonTrackName(messageMaxView, messageTrackName);
        HomeExposureUtils.trackExposure("181.9476855.6779798.9642", messageMaxView);

        // Fraction 0 falls in the blend branch: the background alpha is set to 0 and the icons
        // take the color blended for 0 before any scroll arrives.
        updateTitleBarTransitionalState(0);
        // Paired with unregisterBadgeListener in onDetachedFromWindow.
        registerBadgeListener();
    }

    /**
     * Above 1 and below 0 go to the two end states. Their alpha and colors are written only when
     * the alpha differs, but the status bar style is set on every call. Values from 0 to 1, ends
     * included, set the alpha and a blended color on every call and leave the status bar style
     * alone, so the style switches only once the fraction passes an end. Example: 1.2 gives alpha
     * 1, themeColor icons and the dark status bar; 0.5 gives alpha 0.5.
     */
    public void updateTitleBarTransitionalState(float percent) {
        if (navigationBackground != null) {
            if (percent > 1) {
                if (navigationBackground.getAlpha() != 1) {
                    navigationBackground.setAlpha(1);
                    setIconsColor(themeColor);
                }
                setStatusBarDarkStyleMode(true);
            } else if (percent < 0) {
                if (navigationBackground.getAlpha() != 0) {
                    navigationBackground.setAlpha(0);
                    setIconsColor(Color.WHITE);
                }
                setStatusBarDarkStyleMode(false);
            } else {
                navigationBackground.setAlpha(percent);
                setIconsColor(HomeColorUtils.evaluateColor(Color.WHITE, themeColor, percent));
            }
        }
    }

    private void setIconsColor(int color) {
        if (scanIcon != null) {
            scanIcon.setTextColor(color);
        }
        if (messageIcon != null) {
            messageIcon.setTextColor(color);
        }
    }

    public void setStatusBarEnable(boolean enable) {
        if (navigationBar != null) {
            navigationBar.setStatusBarEnable(enable);
        }
    }

    public void setStatusBarDarkStyleMode(boolean enable) {
        if (navigationBar != null) {
            navigationBar.setStatusBarDarkStyleMode(enable);
        }
    }


    private void registerBadgeListener() {

        badgeListener = new BadgeListener() {
            public void badgeChanged(String key, NodeItem nodeItem) {
                // The listener acts only on the main thread; a call on any other thread changes
                // nothing.
                Thread currentThread = Thread.currentThread();
                Thread mainThread = Looper.getMainLooper().getThread();
                if (currentThread == mainThread) {

                    // A count above zero shows the bubble for style 0 and the red dot for any
                    // other style, never both. A null item or a count of zero or less hides both.
                    if (nodeItem != null && nodeItem.getCount() > 0) {
                        int style = nodeItem.getStyle();
                        // 0：气泡数字样式，其他：红点样式
                        if (style == 0) {
                            if (redPointView != null) {
                                redPointView.setVisibility(View.GONE);
                            }
                            // Counts above 99 show as "99+": 150 shows "99+", 7 shows "7".
                            bubbleView.setText(nodeItem.getCount() > 99 ? "99+" : "" + nodeItem.getCount());
                            bubbleView.setVisibility(View.VISIBLE);
                        } else {
                            if (redPointView != null) {
                                redPointView.setVisibility(View.VISIBLE);
                            }
                            bubbleView.setVisibility(View.GONE);
                        }
                    } else {
                        if (redPointView != null) {
                            redPointView.setVisibility(View.GONE);
                        }
                        bubbleView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The pattern Message_* and this same listener object must be passed again to unregister
        // it.
        BadgeManager.getInstance().registerListener("Message_*", badgeListener);

    }

    private void unregisterBadgeListener() {
        BadgeManager.getInstance().unRegisterListener("Message_*", badgeListener);

    }

    /**
     * The hint is applied when label is non-empty. href replaces searchUrl, and trackName replaces
     * searchTrackName only when href is also present, so a trackName without an href is ignored.
     */
    private void bindTitleBarData(JSONObject titleBarJson) {
        if (titleBarJson != null) {
            JSONObject sbJson = HomeCommonDataUtils.getSearchBar(titleBarJson);
            if (sbJson != null) {
                String sbHint = sbJson.getString("label");
                if (!TextUtils.isEmpty(sbHint)) {
                    searchBar.getInputEditText().setHint(sbHint);
                }
                String sbHref = sbJson.getString("href");
                if (!TextUtils.isEmpty(sbHref)) {
                    searchUrl = sbHref;
                    String sbTrackName = sbJson.getString("trackName");
                    //trackName默认为"GlobalSearch"
                    if (!TextUtils.isEmpty(sbTrackName)) {
                        searchTrackName = sbTrackName;
                    }
                }
            }
            // The search bar exposure is tagged on every bind with the fixed searchSpm, even when
            // no searchBar object exists.
            HomeExposureUtils.trackExposure(searchSpm, searchBar);

            //cardCenter配置化
            JSONObject cardCenterJson = HomeCommonDataUtils.getCardCenter(titleBarJson);
            if (cardCenterJson != null) {
                final String configIconUrl = cardCenterJson.getString("image");
                final String configIconTrackName = cardCenterJson.getString("trackName");
                final String configIconSpm = cardCenterJson.getString("spm");
                final String configIconHref = cardCenterJson.getString("href");
                // The icon shows only when image and href are both non-empty; otherwise, or with
                // no cardCenter object, the container is hidden. A missing spm makes trackExposure
                // skip the exposure tag.
                if (!TextUtils.isEmpty(configIconUrl) && !TextUtils.isEmpty(configIconHref)) {
                    configIcon.setPlaceHoldImageResId(R.drawable.ic_home_place_holder);
                    configIcon.setImageUrl(configIconUrl);
                    configIconContainer.setVisibility(VISIBLE);
                    // Each bind replaces the listener, which captures that bind's href, track name
                    // and spm as finals.
                    configIconContainer.setOnClickListener(new OnSingleClickListener() {
                        public void onSingleClick(View v) {
                            NavigatorHelper.navigateViewWithTracking(v, configIconHref, configIconTrackName, configIconSpm, null);
                        }
                    });
                    HomeExposureUtils.trackExposure(configIconSpm, configIconContainer);
                } else {
                    configIconContainer.setVisibility(GONE);
                }
            } else {
                configIconContainer.setVisibility(GONE);
            }
            bindVoiceSearch(titleBarJson);
        }
    }

    /**
     * The voice entry turns on only when show is exactly "1"; a missing voiceSearch object or any
     * other value turns it off. With show "1" but no href, voiceUrl, voiceTrackName and voiceSpm
     * keep their earlier values, because trackName and spm are read only alongside an href. An
     * exception is logged by its message, and whatever was set before it stays.
     */
    private void bindVoiceSearch(JSONObject titleBarJson) {
        try {
            JSONObject voiceSearch = HomeCommonDataUtils.getVoiceSearch(titleBarJson);
            if (null != voiceSearch) {
                if (!TextUtils.equals(voiceSearch.getString("show"), "1")) {
                    //不显示语音
                    //关闭入口
                    searchBar.setVoiceEnable(false);
                } else {
                    searchBar.setVoiceEnable(true);
                    //动态修改要打开的scheme
                    String vsHref = voiceSearch.getString("href");
                    if (!TextUtils.isEmpty(vsHref)) {
                        voiceUrl = vsHref;
                        String vsTrackName = voiceSearch.getString("trackName");
                        //trackName默认为"VoiceAssistant"
                        if (!TextUtils.isEmpty(vsTrackName)) {
                            voiceTrackName = vsTrackName;
                        }
                        String vsSpm = voiceSearch.getString("spm");
                        if (!TextUtils.isEmpty(vsSpm)) {
                            voiceSpm = vsSpm;
                        }
                    }
                    // The listener reads the fields at click time, so a later bind that changes
                    // them takes effect without a new listener.
                    searchBar.getVoiceIcon().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NavigatorHelper.navigateViewWithTracking(view, voiceUrl, voiceTrackName, voiceSpm, null);
                        }
                    });
                    HomeExposureUtils.trackExposure(voiceSpm, searchBar.getVoiceIcon());
                }
            } else {
                // 没有返回该语音插件
                // 关闭入口
                searchBar.setVoiceEnable(false);
            }
        } catch (Exception e) {
            TLog.e("HomeTitleBarView", e.getMessage());
        }
    }


    public void onStart() {

    }

    @Override
    public void onResume() {
        // Each resume sends a new request carrying the city name from HomeContext's configuration.
        QuerySearchLabelData.Request request = new QuerySearchLabelData.Request();
        request.city = HomeContext.getInstance().getConfiguration().getCityName();
        MTopNetTaskMessage<QuerySearchLabelData.Request> message = new MTopNetTaskMessage<QuerySearchLabelData.Request>(request, QuerySearchLabelData.Response.class) {
            private static final long serialVersionUID = 1L;

            // Unwraps the response's getData value; any other response type becomes null.
            public Object convertToNeedObject(Object response) {
                if (response instanceof QuerySearchLabelData.Response) {
                    QuerySearchLabelData.Response data = (QuerySearchLabelData.Response) response;
                    return data.getData();
                } else {
                    return null;
                }
            }
        };
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // After onDestroy, a reply that arrives late leaves the views untouched.
                if (destroyed) {
                    return;
                }
                String json = (String) message.getResponseData();

                // The body is parsed twice because the result field of the outer JSON is itself a
                // JSON string. Hint and target change together, and only when hint and jumpInfo
                // are both non-empty. A null or malformed body throws; the Throwable is caught and
                // logged, and the bar stays as it was.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    json = jsonObject.getString("result");
                    jsonObject = JSONObject.parseObject(json);
                    if (jsonObject != null) {
                        String label = jsonObject.getString("hint");
                        String jumpInfo = jsonObject.getString("jumpInfo");
                        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(jumpInfo)) {
                            searchUrl = jumpInfo;
                            searchBar.getInputEditText().setHint(label);
                        }
                    }
                } catch (Throwable e) {
                    TLog.w("SearchBarView", e.toString());
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    public int getNavgationbarHeight() {
        // Uses the navigation bar's own height when the bar exists. Otherwise it uses 48dp, plus
        // the status bar height when immersive mode is on.
        return navigationBar != null ? navigationBar.getNavationBarHeight() : StatusBarUtils.immersiveEnable() ? UIUtils.dip2px(getContext(), 48f) + StatusBarUtils.getStatusBarHeight(getContext()) : UIUtils.dip2px(getContext(), 48f);
    }

    @Override
    public void onPause() {
        // Leaving the page always sets the status bar back to the dark style, whatever the scroll
        // position.
        setStatusBarDarkStyleMode(true);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Read by the search-label callback, which then skips updating the views.
        destroyed = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener registered in construction so the badge service no longer calls
        // into a detached view.
        unregisterBadgeListener();
    }

    public void bindData(JSONObject titleBarJson) {
        if (titleBarJson != null) {
            // bindTitleBarData checks for null too; with null neither one changes anything.
            bindTitleBarData(titleBarJson);
        }
    }
}
