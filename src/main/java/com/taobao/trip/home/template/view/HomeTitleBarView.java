/*
 * Builds the home page title bar inside a navigation bar: a scan icon on the left, a search box in
 * the middle, and on the right a message icon with a badge plus an optional config icon. Each of
 * these opens a page with tracking when clicked. Two paths write the same search fields: bindData
 * supplies the hint, links and config icon from list items, and each onResume fetches a
 * city-specific hint that replaces the hint and link when both are present. While the view is
 * attached, badge changes drive the message red point or count bubble, and theme changes recolor
 * the icons and reload the bar background and voucher icon.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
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
import com.taobao.trip.home.presentaion.mtop.QuerySearchLabelData;
import com.taobao.trip.home.template.LifeCycleStatu;
import com.taobao.trip.home.utils.UTUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home title bar holding the scan, search, message and config icons. It follows theme updates and
 * lifecycle calls; the badge listener and theme callback are registered while attached to the
 * window.
 */
public class HomeTitleBarView extends FrameLayout implements ThemeUpdateCallback, LifeCycleStatu {

    /**
     * Host bar; loadBackground sets images on its background child, and getNavgationbarHeight
     * reports its height.
     */
    private NavgationbarView navigationBar;
    private View navigationBackground;
    private IconFontTextView searchIcon;
    private TextView searchHintText;
    private View searchView;
    private IconFontTextView messageIcon;
    private View messageRedPointView;
    private TextView messageBubbleView;
    private View configIconContainer;
    private ZenvelixImageView configIcon;
    private IconFontTextView scanIcon;
    /**
     * Config icon URL from the last bindData, reset to null on each call; applyTheme reloads it
     * when the theme has no voucher icon of its own.
     */
    private String voucherIconUrl;

    /**
     * Default search and message targets. applyData replaces them from bound items and onResume
     * may replace the search link and hint, so the click handlers read these fields at click time
     * instead of capturing values.
     */
    private String searchSpm = "181.9476855.6779798.9640";
    private String searchHref = "https://h5.travel.example/trip/search/home/index.html?titleBarHidden=1";
    private String searchTrackname = "GlobalSearch";
    private String messageHref = "page://trip_message_center_home";
    private String messageTrackname = "Msgbox";
    private BadgeListener badgeListener;
    /**
     * Set by onDestroy; once it is true, a search hint response that arrives late is dropped.
     */
    private boolean destroyed = false;

    public HomeTitleBarView(Context context) {
        super(context);
        init(context);
    }

    public HomeTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout directly to this view, so findViewById below can reach the
        // navigation bar.
        LayoutInflater.from(context).inflate(R.layout.template_home_titlebar_831001, this, true);

        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        navigationBar = (NavgationbarView) findViewById(R.id.zenvelix_home_page_title);
        navigationBar.disableTheme();
        navigationBackground = navigationBar.findViewById(R.id.navigation_background);
        // Built in code with a fixed 24dp size and dark gray color; applyTheme later recolors it
        // with the theme text color.
        scanIcon = new IconFontTextView(context);
        scanIcon.setText(R.string.icon_saoyisao);
        scanIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        scanIcon.setTextColor(Color.parseColor("#3d3d3d"));
        navigationBar.setLeftItem(scanIcon);

        View rightItem = null;
        // If the primary right-item layout throws while inflating, the alternate layout is used;
        // both must provide the message and config ids looked up below.
        try {
            rightItem = LayoutInflater.from(context).inflate(R.layout.home_searchbar_right_item, null, false);
        } catch (InflateException e) {
            TLog.e("HomeTitleBarView", e);
            rightItem = LayoutInflater.from(context).inflate(R.layout.home_searchbar_right_item_sony, null, false);
        }

        navigationBar.setRightItem(rightItem);

        View middleWideItem = LayoutInflater.from(context).inflate(R.layout.home_searchbar_middle_item, null, false);
        navigationBar.setMiddleWideItem(middleWideItem);

        // These lookups run only after the items are set on the navigation bar, because until then
        // the inflated items have no parent and lie outside this view's hierarchy.
        searchHintText = (TextView) findViewById(R.id.titlebar_search_hint_text);
        searchView = findViewById(R.id.titlebar_search_view);
        searchIcon = (IconFontTextView) findViewById(R.id.titlebar_search_icon);
        View messageView = findViewById(R.id.titlebar_message_view);
        messageIcon = (IconFontTextView) findViewById(R.id.titlebar_message_tv);
        // The message icon takes the current theme color at once, while the scan icon keeps its
        // fixed color until the first theme update.
        messageIcon.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
        messageRedPointView = findViewById(R.id.titlebar_message_redpoint_view);
        messageBubbleView = (TextView) findViewById(R.id.titlebar_message_bubble_view);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads searchHref, searchTrackname and searchSpm when clicked, so later updates
                // from applyData or onResume take effect without registering the listener again.
                NavigatorHelper.navigateViewWithTracking(v, searchHref, searchTrackname, searchSpm, null);
            }
        });
        UTUtils.setTrackName(searchView,searchTrackname);

        scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorHelper.navigateViewWithTracking(v, "page://scan", "ScanCode", "181.9476855.6779798.9641", null);
            }
        });
        UTUtils.setTrackName(scanIcon,"ScanCode");
        // Exposure tag for the scan icon; trackExposure splits the four-part spm.
        trackExposure("181.9476855.6779798.9641",scanIcon);

        configIconContainer = findViewById(R.id.titlebar_config_icon_container);
        configIcon = (ZenvelixImageView) findViewById(R.id.titlebar_config_icon);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message link and track name are read at click time, while the spm passed
                // here stays fixed.
                NavigatorHelper.navigateViewWithTracking(v, messageHref, messageTrackname, "181.9476855.6779798.9642", null);
            }
        });
        UTUtils.setTrackName(messageView,messageTrackname);
        trackExposure("181.9476855.6779798.9642",messageView);
    }

    public void setStatusBarEnable(boolean enabled) {
        if (navigationBar != null) {
            navigationBar.setStatusBarEnable(enabled);
        }
    }

    public void setStatusBarDarkStyleMode(boolean setDark) {
        if (navigationBar != null) {
            navigationBar.setStatusBarDarkStyleMode(setDark);
        }
    }

    private void registerBadgeListener() {
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String nodePath, NodeItem nodeItem) {
                // Updates delivered off the main thread are dropped, not posted back, because the
                // branches below change views.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    return;
                }
                //style 0 数字，其他 style 小红点
                if (nodeItem != null && nodeItem.getCount() > 0) {
                    // Count style: a count of 7 shows "7" and a count of 150 shows "99+". The red
                    // point is hidden so that only one indicator shows.
                    if (nodeItem.getStyle() == 0) {
                        if (messageRedPointView != null) {
                            messageRedPointView.setVisibility(View.GONE);
                        }
                        messageBubbleView.setText(nodeItem.getCount() > 99 ? "99+" : nodeItem.getCount() + "");
                        messageBubbleView.setVisibility(View.VISIBLE);
                    } else {
                        // Any other style with a positive count shows only the red point.
                        if (messageRedPointView != null) {
                            messageRedPointView.setVisibility(View.VISIBLE);
                        }
                        messageBubbleView.setVisibility(View.GONE);
                    }
                } else {
                    // A null item, or a count of zero or less, hides both indicators.
                    if (messageRedPointView != null) {
                        messageRedPointView.setVisibility(View.GONE);
                    }
                    messageBubbleView.setVisibility(View.GONE);
                }
            }
        };
        // Listens on the wildcard message path; unregistering must pass the same key and listener
        // instance, which onDetachedFromWindow does.
        BadgeManager.getInstance().registerListener("Message_*", badgeListener);
    }

    private void unregisterBadgeListener() {
        // Removes the listener created by the latest registerBadgeListener; each attach creates a
        // new one, so attach and detach must stay paired.
        BadgeManager.getInstance().unRegisterListener("Message_*", badgeListener);
    }

    /**
     * Requires a non-null list, which bindData checks. Item 0 sets the search and message targets,
     * and item 1 sets the optional config icon.
     */
    private void applyData(List<JSONObject> items) {
        if (items.size() > 0 && items.get(0) != null) {
            JSONObject dataJson = items.get(0);
            String hint = dataJson.getString("label");
            if (!TextUtils.isEmpty(hint)) {
                searchHintText.setText(hint);
            }
            String searchhref = dataJson.getString("href");
            // The spm and track name in item 0 are taken only when it also supplies a search link.
            if (!TextUtils.isEmpty(searchhref)) {
                searchHref = searchhref;
                String searchSpmStr = dataJson.getString("spm");
                if(!TextUtils.isEmpty(searchSpmStr))
                    searchSpm = searchSpmStr;
                String searchTracknameStr = dataJson.getString("trackname");
                if(!TextUtils.isEmpty(searchTracknameStr))
                    searchTrackname = searchTracknameStr;
            }
            String msghref = dataJson.getString("msgHref");
            // Likewise, the message track name is taken only together with a message link.
            if (!TextUtils.isEmpty(msghref)) {
                messageHref = msghref;
                String messageTracknameStr = dataJson.getString("msgTrackname");
                if(!TextUtils.isEmpty(messageTracknameStr))
                    messageTrackname = messageTracknameStr;
            }
        }
        // Runs even for an empty list, tagging the search box with whatever spm is current, either
        // the default or an updated one.
        trackExposure(searchSpm, searchView);

        // Cleared first, so a list without a usable config item leaves no stale URL for applyTheme
        // to reload.
        voucherIconUrl = null;
        if (items.size() > 1 && items.get(1) != null) {
            JSONObject configJson = items.get(1);
            String imageUrl = configJson.getString("image");
            final String trackName = configJson.getString("trackname");
            final String spm = configJson.getString("spm");
            final String href = configJson.getString("href");
            // Both the image and the link are required; if either is missing, the container is
            // hidden.
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(href)) {
                voucherIconUrl = imageUrl;
                configIcon.setPlaceHoldImageResId(R.drawable.ic_home_place_holder);
                // A voucher icon from the theme takes precedence; the item's image is used only
                // when the theme supplies none.
                if (!loadVoucherIcon()) {
                    configIcon.setImageUrl(imageUrl);
                }
                configIconContainer.setVisibility(View.VISIBLE);
                // Captures this item's link, track name and spm; each bind replaces the listener.
                configIconContainer.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        NavigatorHelper.navigateViewWithTracking(v, href, trackName, spm, null);
                    }
                });
                trackExposure(spm, configIconContainer);
            } else {
                configIconContainer.setVisibility(View.GONE);
            }
        } else {
            configIconContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        final QuerySearchLabelData.Request request = new QuerySearchLabelData.Request();
        // The request is rebuilt on every resume with the current city, so a city change is picked
        // up on the next resume.
        request.city = HomeContext.getInstance().getConfiguration().getCityName();
        MTopNetTaskMessage messsage = new MTopNetTaskMessage<QuerySearchLabelData.Request>(
                request, QuerySearchLabelData.Response.class) {

            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object response) {
                // Unwraps the response to its data payload; any other type yields null.
                if (response instanceof QuerySearchLabelData.Response) {
                    return ((QuerySearchLabelData.Response) response).getData();
                }
                return null;
            }
        };
        messsage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (!destroyed) {
                    // The response data is handled as a JSON string whose "result" field is itself
                    // a JSON string, so it is parsed in two steps. Any cast or parse error is
                    // caught and logged as a warning.
                    String jsonString = (String) message.getResponseData();
                    try {
                        JSONObject data = JSONObject.parseObject(JSONObject.parseObject(jsonString).getString("result"));
                        if (data != null) {
                            String hint = data.getString("hint");
                            String jumpInfo = data.getString("jumpInfo");
                            // Both the hint and the link must be present; neither is applied
                            // alone.
                            if (!TextUtils.isEmpty(hint) && !TextUtils.isEmpty(jumpInfo)) {
                                searchHref = jumpInfo;
                                searchHintText.setText(hint);
                            }
                        }
                    }catch (Throwable e){
                        TLog.w("SearchBarView", e.toString());
                    }
                }


            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }
        });
        // Sent through the shared bus with the application context, so the callback can run after
        // this view is destroyed, which is why onFinish checks the destroyed flag.
        FusionBus.getInstance(StaticContext.context()).sendMessage(messsage);
    }

    /**
     * Without a navigation bar the height is 48dp, plus the status bar height when immersive mode
     * is on. For example, at density 3 that is 144px plus the status bar.
     */
    public int getNavgationbarHeight(){
        return navigationBar != null ?
                navigationBar.getNavationBarHeight() : StatusBarUtils.immersiveEnable() ?
                UIUtils.dip2px(getContext(), 48) + StatusBarUtils.getStatusBarHeight(getContext()) : UIUtils.dip2px(getContext(), 48);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Only blocks late search hint results; the badge and theme listeners are removed on
        // detach, not here.
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //message badge
        registerBadgeListener();
        // Registered on attach and removed in onDetachedFromWindow, the same pairing as the badge
        // listener.
        ThemeManager.getInstance().registerChangeCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBadgeListener();
        ThemeManager.getInstance().unregisterChangeCallback(this);
    }

    public void bindData(List<JSONObject> items) {
        // A null list is ignored, leaving the current search targets and config icon unchanged.
        if (items != null) {
            applyData(items);
        }
    }

    private void applyTheme() {
        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        // Background preference: the home biz data's navbarBackgroundImage first, then the theme
        // background image. If both are empty, the current background is kept.
        String bg = null;
        String data = zenvelixTheme.getBizData("home");
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject bizData = JSON.parseObject(data);
                if (bizData != null) {
                    bg = bizData.getString("navbarBackgroundImage");
                }
            }
        } catch (Exception e) {
            // Malformed biz data only loses the override; the theme background image is still
            // tried.
            TLog.w("HomeTitleBarView", e);
        }
        if (TextUtils.isEmpty(bg)) {
            bg = zenvelixTheme.getBackgroudImage();
        }
        if (!TextUtils.isEmpty(bg)) {
            loadBackground(bg);
        }
        // The search box background must be a GradientDrawable for the recolor that follows; its
        // fill takes the theme foreground color.
        searchIcon.setTextColor(Color.parseColor(zenvelixTheme.getHintColor()));
        ((android.graphics.drawable.GradientDrawable)searchView.getBackground()).setColor(Color.parseColor(zenvelixTheme.getForegroundColor()));
        searchHintText.setTextColor(Color.parseColor(zenvelixTheme.getHintColor()));
        messageIcon.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
        scanIcon.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
        // Checks the icon view's own visibility, not its container's. When it is shown, the theme
        // voucher icon wins, then the bound URL if there is one.
        if (configIcon.getVisibility() == VISIBLE) {
            if (!loadVoucherIcon()) {
                if (!TextUtils.isEmpty(voucherIconUrl)) {
                    configIcon.setImageUrl(voucherIconUrl);
                }
            }
        }
    }

    /**
     * Returns true only when the current theme's home biz data has a non-empty voucherIcon, which
     * is then set. Missing data, bad JSON or any other exception return false so the caller falls
     * back.
     */
    private boolean loadVoucherIcon(){
        try {
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            String data = zenvelixTheme.getBizData("home");
            JSONObject bizData = JSON.parseObject(data);
            String voucherIcon = bizData.getString("voucherIcon");

            if(!TextUtils.isEmpty(voucherIcon)){
                configIcon.setImageUrl(voucherIcon);
                return true;
            }
        } catch (Exception e) {
            TLog.w("HomeTitleBarView", e);
        }
        return false;
    }

    @Override
    public void onThemeUpdate() {
        applyTheme();
    }

    private void loadBackground(String url) {
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Intermediate and empty results are skipped, so only the final image replaces the
                // background.
                if (event.getDrawable() == null || event.isIntermediate()) {
                    return true;
                }

                if (navigationBackground != null) {
                    // setBackground exists from API 16; older versions use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        navigationBackground.setBackground(event.getDrawable());
                    } else {
                        navigationBackground.setBackgroundDrawable(event.getDrawable());
                    }
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // A failed load leaves the existing background unchanged.
                return true;
            }
        }).fetch();
    }

    private void trackExposure(String spm, View exposureView) {
        if (!TextUtils.isEmpty(spm)) {
            // Expects exactly four dot-separated parts. For example, "a.b.c.d" tags the view with
            // "c" and "d" plus the full spm; any other shape, or an empty spm, tags nothing.
            String[] spmLevels = spm.split("\\.");
            if (spmLevels.length == 4) {
                Map<String, String> p = new HashMap<>();
                p.put("spm", spm);
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(exposureView, spmLevels[2], spmLevels[3], p);
            }
        }
    }

}
