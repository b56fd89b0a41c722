/*
 * Draws the visible pull-to-refresh header of the home page and adds itself to a parent frame when
 * constructed. A fixed-height container stacks a solid colour band, a gradient strip just below it
 * that fades that colour to transparent, and a moving layer that holds the banner image, a Lottie
 * pull animation and the tip text. Refresh-state changes choose the tip text and start or stop the
 * animation, while the ZenvelixFloor methods swap in a remote image, title and tip colour. Banner
 * colours come from the inner cache, which updateBannerColor fills by sampling each image.
 * onPageScrolled blends neighbouring page colours while the banner carousel, registered through
 * onBannerViewCreated, is swiped.
 */
package com.taobao.trip.home.omega.view.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.util.UnitUtils;
import com.zenvelix.anroid.omega.view.OHorizontalCarouselLayout;
import com.zenvelix.commonui.tbrefreshview.ZenvelixFloorDataModel;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omegahome.adapter.HomeNewPageAdapter;
import com.taobao.trip.home.omegahome.model.NewPageData;
import com.taobao.trip.home.omegahome.utils.HomeColorUtils;
import com.taobao.trip.home.omegahome.utils.HomeExposureUtils;
import com.taobao.trip.home.omegahome.view.MovingContainerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHeadMaskView extends FrameLayout implements ViewPager.OnPageChangeListener, HomeNewPageAdapter.BannerViewCreatedListener {
    private FrameLayout headContainer;//headContainer include bannerColorView overlayView and movingContainer
    private View bannerColorView;
    private View overlayView;
    private MovingContainerLayout movingContainer;
    private ZenvelixImageView bannerImageView;
    private ZenvelixLottieView pullAnimationView;
    private TextView refreshTipView;
    /**
     * Built on the first colour and then reused; only its colours are replaced afterwards.
     */
    private GradientDrawable bannerGradient;
    /**
     * Gradient end colours: index 0 stays 0, which is fully transparent, and index 1 takes each
     * new banner colour.
     */
    private int[] gradientColors = new int[2];

    protected TBSwipeRefreshLayout.OnPullRefreshListener mPullRefreshListener;
    protected TBHeaderBaseContainer.RefreshState mState = TBHeaderBaseContainer.RefreshState.NONE;
    /**
     * Tip texts by index as changeToState uses them: 0 pull, 1 release, 2 refreshing, 3 finished.
     * Field initializers run right after super(context), so getContext() already returns the
     * context here.
     */
    private String[] refreshTexts = {getContext().getString(R.string.uik_pull_to_refresh1), getContext().getString(R.string.uik_release_to_refresh1),
            getContext().getString(R.string.uik_refreshing1), getContext().getString(R.string.uik_refresh_finished1)};
    /**
     * Shown in the RELEASE_TO_ZENVELIX_FLOOR state; set by enableZenvelixFloor.
     */
    private String floorTitle;

    private ZenvelixFloorImageListener imageListener;

    /**
     * 头部高度
     */
    private final int headHeight = UnitUtils.px2adpterPx(getContext(), 960);

    /**
     * banner取色背景的高度
     */
    private final int gradientHeight = UnitUtils.px2adpterPx(getContext(), 300);

    /**
     * Height of the gradient strip; initViews gives it a bottom margin of bottomOffset minus this
     * height, so it ends exactly where the colour band begins.
     */
    private final int overlayHeight = UnitUtils.px2adpterPx(getContext(), 30);

    /**
     * 默认提示文案距底部高度
     */
    private final int tipsMargin = UnitUtils.px2adpterPx(getContext(), 24);

    /**
     * 默认提示文案大小
     */
    private final int tipsTextSize = UnitUtils.px2adpterPx(getContext(), 22);

    /**
     * 背景色距底部的偏移
     */
    private final int bottomOffset = UnitUtils.px2adpterPx(getContext(), 236);

    /**
     * 动画高度
     */
    private final int animationHeight = UnitUtils.px2adpterPx(getContext(), 200);

    /**
     * 动画宽度
     */
    private final int animationWidth = UnitUtils.px2adpterPx(getContext(), 200);

    public HomeHeadMaskView(final Context context, FrameLayout parent) {
        super(context);
        // Created before the views are built because page callbacks and updateBannerColor read it.
        colorUtils = new HomeBannerUrl2ColorUtils();
        attachToLayout(parent);
        initViews(context);
        // mState already starts at NONE, so this call returns at once without touching the views
        // or the listener.
        changeToState(TBHeaderBaseContainer.RefreshState.NONE);
        // The gradient is transparent at both ends until setBannerColor supplies a colour.
        gradientColors[0] = 0;
        gradientColors[1] = 0;
    }

    private void attachToLayout(FrameLayout parent) {
        setBackgroundColor(Color.TRANSPARENT);
        // Adds itself to the parent, filling it, before any child view is built.
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initViews(Context context) {
        headContainer = new FrameLayout(context);
        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        addView(headContainer, headParams);

        bannerColorView = new View(context);
        FrameLayout.LayoutParams colorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gradientHeight);
        // Bottom gravity with this margin lifts the band bottomOffset above the container's bottom
        // edge.
        colorParams.bottomMargin = bottomOffset;
        colorParams.gravity = Gravity.BOTTOM;
        headContainer.addView(bannerColorView, colorParams);

        overlayView = new View(context);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, overlayHeight);
        overlayParams.bottomMargin = bottomOffset - overlayHeight;
        overlayParams.gravity = Gravity.BOTTOM;
        headContainer.addView(overlayView, overlayParams);

        movingContainer = new MovingContainerLayout(context);
        FrameLayout.LayoutParams movingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        movingParams.gravity = Gravity.BOTTOM;
        // Added last among the container's children, so the moving layer draws over the colour
        // band and the gradient.
        headContainer.addView(movingContainer, movingParams);
        bannerImageView = new ZenvelixImageView(context);
        // Local drawable shown until a floor image replaces it; disableZenvelixFloor restores it.
        bannerImageView.setImageUrl(SchemeInfo.wrapRes(R.drawable.bg_home_refresh_head_mask));
        bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        bannerParams.gravity = Gravity.BOTTOM;
        movingContainer.addView(bannerImageView, bannerParams);


        pullAnimationView = new ZenvelixLottieView(context);
        FrameLayout.LayoutParams pullParams = new FrameLayout.LayoutParams(animationWidth, animationHeight);
        pullParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bottom margin of tipsMargin plus tipsTextSize keeps the animation above the tip
        // text, which sits tipsMargin from the bottom.
        pullParams.setMargins(0, 0, 0, tipsMargin + tipsTextSize);
        movingContainer.addView(pullAnimationView, pullParams);
        pullAnimationView.loop(true);
        pullAnimationView.setAnimation("asset://lottie/pull_refresh.json", false);

        refreshTipView = new TextView(context);
        refreshTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        refreshTipView.setTextColor(0xFF999999);
        refreshTipView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tipParams.setMargins(0, 0, 0, tipsMargin);
        movingContainer.addView(refreshTipView, tipParams);
    }

    public interface ZenvelixFloorImageListener {
        void onZenvelixFloorImageDownloaded();
    }

    public void setImageListener(ZenvelixFloorImageListener listener) {
        this.imageListener = listener;
    }

    void enableZenvelixFloor(ZenvelixFloorDataModel zenvelixFloorDataModel) {
        // With no image in the model nothing changes: the pull animation, title and tip colour
        // stay as they are.
        if (!TextUtils.isEmpty(zenvelixFloorDataModel.image) && bannerImageView != null) {
            // If the URL is already shown there is no reload, and the listener is told only when
            // the model asks for animation.
            if (zenvelixFloorDataModel.image.equals(bannerImageView.getImageUrl())) {
                if (zenvelixFloorDataModel.needAnimation) {
                    notifyFloorImageDownloaded();
                }
            } else {
                // Registered before the URL is set; it fires on the first non-intermediate
                // drawable and then removes itself, so later loads into this view do not notify
                // again.
                bannerImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            notifyFloorImageDownloaded();
                            bannerImageView.succListener(null);
                        }
                        return true;
                    }
                });
                bannerImageView.setImageUrl(zenvelixFloorDataModel.image);
            }
            pullAnimationView.setVisibility(GONE);
            floorTitle = zenvelixFloorDataModel.title;
            // A missing or malformed colour string makes parseColor throw; the exception is logged
            // and the previous tip colour stays.
            try {
                refreshTipView.setTextColor(Color.parseColor(zenvelixFloorDataModel.titleColor));
            } catch (Exception e) {
                TLog.w("HomeHeadMaskView", e);
            }
            HomeExposureUtils.trackExposure(zenvelixFloorDataModel.spm, bannerImageView);
        }
    }

    void disableZenvelixFloor() {
        bannerImageView.setImageUrl(SchemeInfo.wrapRes(R.drawable.bg_home_refresh_head_mask));
        pullAnimationView.setVisibility(VISIBLE);
        refreshTipView.setTextColor(0xFF999999);
    }

    private void notifyFloorImageDownloaded() {
        // The callback runs 400 ms later on a Handler bound to the calling thread's looper and is
        // delivered once, because the listener is cleared after use. The inner null check stops a
        // second queued run from firing.
        if (imageListener != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageListener != null) {
                        imageListener.onZenvelixFloorImageDownloaded();
                        imageListener = null;
                    }
                }
            }, 400);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    private void setBannerColor(int color) {
        if (bannerColorView != null) {
            bannerColorView.setBackgroundColor(color);
            // View.setBackground exists from API 16, so older devices get a plain white strip
            // instead of the gradient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (bannerGradient == null) {
                    bannerGradient = new GradientDrawable();
                }
                bannerGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradientColors[1] = color;
                bannerGradient.setColors(gradientColors);
                // BOTTOM_TOP puts gradientColors[0] at the bottom, so the strip fades from
                // transparent below into the band colour above.
                bannerGradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                overlayView.setBackground(bannerGradient);
            } else {
                overlayView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public View getRefreshHeadView() {
        return headContainer;
    }

    public View getPullRefreshAnimationView() {
        return pullAnimationView;
    }

    public View getAlphaChangeView() {
        return movingContainer;
    }

    public void changeToState(TBHeaderBaseContainer.RefreshState state) {
        if (mState == state) {
            return;
        }
        if (mPullRefreshListener != null) {
            // The listener receives the old and the new state before mState is updated.
            mPullRefreshListener.onRefreshStateChanged(mState, state);
        }
        mState = state;
        switch (state) {
            // Only NONE cancels the animation; both pull states play it, and REFRESHING leaves it
            // as it was.
            case NONE:
                pullAnimationView.cancelAnimation();
                refreshTipView.setText(refreshTexts[3]);
                break;
            case RELEASE_TO_REFRESH:
                pullAnimationView.playAnimation();
                refreshTipView.setText(refreshTexts[1]);
                break;
            case PULL_TO_REFRESH:
                pullAnimationView.playAnimation();
                refreshTipView.setText(refreshTexts[0]);
                break;
            case REFRESHING:
                refreshTipView.setText(refreshTexts[2]);
                break;
            case RELEASE_TO_ZENVELIX_FLOOR:
                // Without a floor title the previous tip text stays.
                if (!TextUtils.isEmpty(floorTitle)) {
                    refreshTipView.setText(floorTitle);
                }
                break;
            default:
                break;
        }

    }

    public void setRefreshTips(String[] refreshTips) {
        if (refreshTips == null || refreshTips.length != 4) {
            this.refreshTexts = null;
        }
        this.refreshTexts = refreshTips;
    }
    /**Home刷新下拉界面颜色变化个性化修改**/

    private static final String[] bannerSectionIds = new String[]{"trip_home_banner", "trip_home_banner_jwxz"};
    private int currentPage;//当前选中的page
    private HomeBannerUrl2ColorUtils colorUtils;//缓存banner图片取色数据

    //根据首页数据更新banner图片取色缓存
    public void updateBannerColor(NewPageData newPageData) {
        if (newPageData == null || newPageData.components == null) {
            return;
        }
        OmegaSectionComponent component = null;
        for (OmegaSectionComponent sectionComponent : newPageData.components) {
            for (String bannerId : getBannerSectionId()) {
                // component is reset to null on each mismatch, so after the inner loop it holds
                // either a match or null, and the outer break keeps the first match. Example:
                // components [other, trip_home_banner_jwxz] select the second.
                component = bannerId.equals(sectionComponent.currentId) ? sectionComponent : null;
                if (component != null) {
                    break;
                }
            }
            if (component != null) {
                break;
            }
        }
        if (component != null && component.currentSection != null) {
            List<String> bannerUrlList = new ArrayList<>();
            // Image URLs are collected in page order; an item without an image adds null, which
            // keeps list positions aligned with pages.
            JSONArray jsonArray = component.currentSection.getJSONArray("items");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    if(itemJson != null){
                        bannerUrlList.add(itemJson.getString("image"));
                    }
                }
                // Only reached when an items array exists; otherwise the previous page colours
                // stay.
                colorUtils.updateColors(bannerUrlList);
            }
        }
    }

    //首页banner对应的section id
    @Override
    public String[] getBannerSectionId() {
        return bannerSectionIds;
    }

    @Override
    public void onBannerViewCreated(OHorizontalCarouselLayout bannerView) {
        if (bannerView != null) {
            // Registers this view for page events so that scrolling repaints the colour band.
            bannerView.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int curPosition, float positionOffset, int positionOffsetPixels) {
        final int startColor;
        final int endColor;
        final float lastOffset;
        // When swiping forward, the position equals the selected page and the offset grows from 0
        // to 1, so the blend runs from this page's colour to the next page's colour.
        if (currentPage == curPosition) {
            startColor = colorUtils.getPageColor(curPosition);
            endColor = colorUtils.getPageColor(curPosition + 1);
            lastOffset = positionOffset;
        } else if (currentPage > curPosition) {
            startColor = colorUtils.getPageColor(currentPage);
            endColor = colorUtils.getPageColor(curPosition);
            lastOffset = 1f - positionOffset;
        } else {
            // Any other combination paints plain white.
            startColor = Color.WHITE;
            endColor = Color.WHITE;
            lastOffset = 0;
        }
        int color = HomeColorUtils.blendColor(startColor, endColor, lastOffset);
        setBannerColor(color);
    }

    /**
     * 动态将背景色设置透明
     */
    public void setBackgroundTransparent(final float lastOffset) {
        // Values above 1 clamp to alpha 0 and values below 0 clamp to alpha 1; inside the range,
        // 0.3 gives alpha 0.7. The clamp branches skip the call when the alpha already matches.
        if (lastOffset > 1) {
            if (overlayView.getAlpha() != 0) {
                overlayView.setAlpha(0);
            }
        } else if (lastOffset < 0) {
            if (overlayView.getAlpha() != 1) {
                overlayView.setAlpha(1);
            }
        } else {
            overlayView.setAlpha(1f - lastOffset);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Raw carousel index; getPageColor and loadBannerColor wrap it by the number of colours.
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //缓存取色数据类
    public class HomeBannerUrl2ColorUtils {

        /**
         * Never cleared, so a URL sampled once is reused by every later update.
         */
        private Map<String, Integer> urlColorCache = new HashMap<>();//缓存图片取色数据
        /**
         * Colour per page from the latest update, 0 until sampled; each updateColors call replaces
         * the whole array.
         */
        private int[] pageColors;

        /**
         * Samples the top-right pixel of the banner image. The colour is cached by URL, so later
         * updates skip the load. It is written into the page colours of the update that asked for
         * it, and the strip repaints only if those are still current and this page is the current
         * one. A failed load leaves the page at 0, which is read as white.
         */
        private void loadBannerColor(final String imageUrl, final int position) {
            final int[] colors = pageColors;
            Phenix.instance().load(imageUrl)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                Bitmap bitmap = event.getDrawable().getBitmap();
                                if (bitmap != null) {
                                    int color = bitmap.getPixel(bitmap.getWidth() - 1, 0);
                                    colors[position] = color;
                                    urlColorCache.put(imageUrl, color);
                                    // currentPage modulo the length maps a carousel index beyond
                                    // the list back onto it.
                                    if (colors == pageColors && position == currentPage % pageColors.length) {
                                        setBannerColor(color);
                                    }
                                }
                            }
                            return true;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    return true;
                }
            }).fetch();
        }

        private void updateColors(List<String> bannerUrlList) {
            // A null or empty list leaves the previous page colours in place.
            if (bannerUrlList != null && bannerUrlList.size() > 0) {
                int size = bannerUrlList.size();
                // A fresh array of zeros: cached URLs fill in at once, and the rest stay 0, which
                // reads as white, until their asynchronous load lands.
                pageColors = new int[size];
                for (int i = 0; i < size; i++) {
                    Integer colorCache = urlColorCache.get(bannerUrlList.get(i));
                    if (colorCache == null) {
                        loadBannerColor(bannerUrlList.get(i), i);//如果不存在，异步取图片颜色数据
                    } else {
                        pageColors[i] = colorCache;
                    }
                }
            }
        }

        private int getPageColor(int position) {
            if (pageColors == null || pageColors.length == 0) {
                return Color.WHITE;
            }
            // Wraps the index, so with three colours position 4 reads index 1.
            position = position % pageColors.length;
            int color = pageColors[position];
            // A 0 entry, whether unsampled or a sampled pixel that is fully transparent black, is
            // returned as white.
            return color == 0 ? Color.WHITE : color;
        }
    }

}
