/*
 * Shows an image splash screen and then moves on to the home screen or to the splash item's link.
 * The item comes from the intent's "splashItem" JSON extra, or else from SplashManager's current
 * splash; the picture is SplashManager's bitmap. A SplashPresenter drives the screen through an
 * ISplashView whose callbacks show the skip entry, update the countdown text, go home and handle
 * the timeout. Tapping the image opens the item's href or goes home. The skip entry ends the
 * countdown and goes home. Any Throwable during setup is tracked and sends the user home.
 */
package com.taobao.trip.splashbiz;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.splash.JsonUtils;
import com.taobao.trip.splash.SplashManager;
import com.taobao.trip.splash.presenter.ISplashView;
import com.taobao.trip.splash.presenter.SplashPresenter;
import com.taobao.trip.splash.request.SplashItem;
import com.taobao.trip.splash.utils.TimsUtils;

public class ImageSplashActivity extends BaseSplashActivity {

    private SplashItem splashItem;

    /**
     * Set at the start of onCreate; realWelcomeTime is reported as the elapsed time since then
     * plus 100.
     */
    private long startTime;
    @Override
    public String getPageName() {
        return "Page_Splash";
    }


    @Override
    public String getPageSpmCnt() {
        return "181.11187363.0.0";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any Throwable during setup, including failure to inflate the layout, leads to the
        // exception being tracked and the user being sent home, so the user is never left on a
        // broken splash screen.
        try {
            startTime = System.currentTimeMillis();
            setContentView(R.layout.splash_image_layout);
            Intent intent = getIntent();
            if(intent != null && intent.hasExtra("splashItem")){
                String splashItemStr = intent.getStringExtra("splashItem");
                if (!TextUtils.isEmpty(splashItemStr)){
                    // The item passed in the intent takes priority; if it is absent, empty or
                    // parses to null, the SplashManager's current splash is used instead.
                    splashItem = JsonUtils.parseObject(splashItemStr,SplashItem.class);
                }
            }
            if (splashItem == null){
                splashItem = SplashManager.getInstance().getCurrentSplash();
            }
            if (splashItem == null){
                // 没有闪屏数据时直接进入首页
                TripUserTrack.getInstance().uploadClickProps(null,"ExceptionEnterHomePage",null,"181.11187363.tu_pian.yi_chang_jin_ru_shou_ye");
                enterHome();
            }else{
                showSplash();
            }

            // The status bar is hidden in both branches, including after enterHome was called.
            if(StatusBarUtils.immersiveEnable()){
                StatusBarUtils.hideStatusBar(getWindow());
            }
        }catch (Throwable e){
            TLog.w("ImageSplashActivity",e);
            TripUserTrack.getInstance().uploadClickProps(null,"ExceptionEnterHomePage",null,"181.11187363.tu_pian.yi_chang_jin_ru_shou_ye");
            enterHome();
        }


    }

    private void showSplash() {
        final ImageView imageView = (ImageView) this.findViewById(R.id.splash_image);
        final TextView timeTextView = (TextView) this.findViewById(R.id.splash_entry_home_time_tv);
        final View entryView = this.findViewById(R.id.splash_entry_home_ll);
        // The picture comes from SplashManager's bitmap, not from the chosen splashItem.
        imageView.setImageBitmap(SplashManager.getInstance().getBitmap());

        final ISplashView splashView = new ISplashView() {
            @Override
            public void showCacheSplash(SplashItem item) {
                entryView.setVisibility(View.VISIBLE);
            }

            @Override
            public void countDown(int curTime) {
                if (timeTextView != null) {
                    // For example, 3 shows "3秒".
                    timeTextView.setText(curTime + "秒");
                }
            }

            @Override
            public void startHome() {
                enterHome();
            }

            @Override
            public void autoStartAct(SplashItem item) {
                // On timeout, only an item with a href and isAutoOpenHref set opens its link;
                // every other case is tracked as a timeout and goes home.
                if(item != null && item.getHref() != null){
                    if(item.isAutoOpenHref()) {
                        Intent intent = getIntent();
                        // These extras are put on this activity's own intent, marking the start as
                        // not normal and recording how long the splash was shown.
                        intent.putExtra("normalStartApp",false);
                        intent.putExtra("realWelcomeTime", TimsUtils.elapsedTime(startTime) + 100);


                        try {
                            TripUserTrack.getInstance().uploadClickProps(imageView,"TimeoutEnterActivityPage",null,"181.11187363.tu_pian.shi_jian_jie_shu_jin_ru_huo_dong_ye");
                            // This reads the activity's field, not the item parameter. If
                            // navigation throws, the user falls back to home.
                            Nav.from(ImageSplashActivity.this).toUri(ImageSplashActivity.this.splashItem.getHref());
                        } catch (Throwable e) {
                            TLog.w("ImageSplashActivity",e);
                            enterHome();
                        }

                    }else{
                        TripUserTrack.getInstance().uploadClickProps(imageView,"TimeoutCacheWelcomePage",null,"181.11187363.tu_pian.shi_jian_jie_shu_jin_ru_shou_ye");
                        enterHome();
                    }
                }else{
                    TripUserTrack.getInstance().uploadClickProps(imageView,"TimeoutCacheWelcomePage",null,"181.11187363.tu_pian.shi_jian_jie_shu_jin_ru_shou_ye");
                    enterHome();
                }


            }
        };
        // The view and the splash info are set before initSplash, which starts the presenter.
        final SplashPresenter splashPresenter = new SplashPresenter();
        splashPresenter.setSplashView(splashView);
        splashPresenter.setSplashInfo(splashItem);
        splashPresenter.initSplash();
        //设置点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashPresenter.finishCountDown();
                // A tap uses the activity's splashItem; if it has a href, the link is opened, and
                // if navigation throws, the user is sent home.
                if(splashItem != null && splashItem.getHref() != null){
                    Intent intent = getIntent();
                    intent.putExtra("normalStartApp",false);
                    intent.putExtra("realWelcomeTime", TimsUtils.elapsedTime(startTime) + 100);

                    try {
                        TripUserTrack.getInstance().uploadClickProps(imageView,"ClickEnterActivityPage",null,"181.11187363.tu_pian.dian_ji_jin_ru_huo_dong_ye");
                        Nav.from(ImageSplashActivity.this).toUri(splashItem.getHref());
                    } catch (Throwable e) {
                        TLog.w("ImageSplashActivity",e);
                        enterHome();
                    }
                }else{
                    TripUserTrack.getInstance().uploadClickProps(imageView,"ClickEnterHomePage",null,"181.11187363.tu_pian.dian_ji_jin_ru_shou_ye");
                    enterHome();
                }

            }
        });

        // The skip entry ends the countdown before going home, just as a tap on the image does.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripUserTrack.getInstance().uploadClickProps(entryView,"SkipCacheWelcomePage",null,"181.11187363.tu_pian.tiao_guo");
                splashPresenter.finishCountDown();
                enterHome();
            }
        });

    }


}
