/*
 * Plays a cached splash video full screen, then leaves for either the home page or the splash
 * item's link. onCreate resolves the SplashItem from a JSON intent extra or from SplashManager's
 * current splash, then builds the views. onResume arms a timeout based on the configured maximum
 * video time and starts or resumes playback. onPause saves the position and cancels that timeout.
 * Video completion, the timeout, the presenter's countdown, taps on the two overlays and the back
 * key all compete to end the screen. The finished flag lets only the first of them navigate, until
 * the next onResume clears it.
 */
package com.taobao.trip.splashbiz;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.splash.JsonUtils;
import com.taobao.trip.splash.SplashManager;
import com.taobao.trip.splash.cache.SplashCache;
import com.taobao.trip.splash.presenter.ISplashView;
import com.taobao.trip.splash.presenter.SplashPresenter;
import com.taobao.trip.splash.request.SplashItem;

import java.lang.reflect.Field;

public class VideoSplashActivity extends BaseSplashActivity {

    /**
     * Playback state of this splash. Once paused is set, every later onResume goes straight home.
     */
    private boolean paused;
    /**
     * Milliseconds into the video, saved in onPause. Both the resume timeout and the countdown
     * subtract it from the time limit.
     */
    private int playPosition;
    private boolean videoCompleted = false;
    private FullVideoView videoView;
    private boolean firstResume = true;
    /**
     * Set only at the end of initViews, so a failure while inflating or wiring the views leaves it
     * false and onResume then goes home.
     */
    private boolean viewsInitialized = false;
    private SplashItem splashItem;
    /**
     * Configured limit, converted from seconds to milliseconds. It stays 0 if reading the config
     * throws, which makes onResume's remaining time non-positive and ends the splash at once.
     */
    private long maxVideoTime;
    private TextView entryHomeTime;
    private View clickView;
    private SplashPresenter splashPresenter;
    /**
     * Guards navigation so that only the first of the competing exits acts. onResume clears it
     * again.
     */
    private boolean finished = false;
    private View entryHomeLayout;
    private View videoTips;
    /**
     * Main-looper handler that holds the resume timeout. onPause removes all of its callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures while parsing the extra or reading the config are only logged. A still-null
        // item is handled below.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("splashItem")) {
                String splashItemStr = intent.getStringExtra("splashItem");
                if (!TextUtils.isEmpty(splashItemStr)) {
                    splashItem = JsonUtils.parseObject(splashItemStr, SplashItem.class);
                }
            }
            // The intent extra wins; the manager's current splash is used only when the extra is
            // absent, empty or parses to null.
            if (splashItem == null) {
                splashItem = SplashManager.getInstance().getCurrentSplash();
            }

            maxVideoTime = 1000L * SplashManager.getInstance().getSplashConfit().getMaxVideoTime();
        } catch (Throwable tr) {
            TLog.w("VideoSplashActivity", tr);
        }
        // With no item there is nothing to play, so the activity goes home without inflating the
        // layout.
        if (splashItem == null) {
            TripUserTrack.getInstance().uploadClickProps(null, "ExceptionEnterHomePage", null, "181.11187363.shi_pin.yi_chang_jin_ru_shou_ye");
            enterHome();
        } else {
            // A failure in the layout or in initViews also routes home, and viewsInitialized stays
            // false.
            try {
                setContentView(R.layout.splash_video_layout);
                initViews();
                if (StatusBarUtils.immersiveEnable()) {
                    StatusBarUtils.hideStatusBar(getWindow());
                }
            } catch (Throwable t) {
                TripUserTrack.getInstance().uploadClickProps(null, "ExceptionEnterHomePage", null, "181.11187363.shi_pin.yi_chang_jin_ru_shou_ye");
                enterHome();
            }
        }
    }

    public String getPageName() {
        return "Page_Splash";
    }

    public String getPageSpmCnt() {
        return "181.11187363.0.0";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by any earlier exit, so a returning activity may navigate again.
        finished = false;
        if (paused) {
            TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutCacheWelcomePage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_shou_ye");
            enterHome();
        } else if (!viewsInitialized) {
            TripUserTrack.getInstance().uploadClickProps(videoView, "ExceptionEnterHomePage", null, "181.11187363.shi_pin.yi_chang_jin_ru_shou_ye");
            enterHome();
        } else {
            // Example: a 15-second limit and a position saved at 4000 ms leave 11000 ms, so the
            // fallback below runs 11500 ms after this resume.
            long remindMillins = maxVideoTime - playPosition;
            // The limit is already used up, or is zero after a config failure. Leave now: to the
            // item's link when it asks to auto-open, otherwise home.
            if (remindMillins <= 0) {
                if (splashItem != null && splashItem.isAutoOpenHref()) {
                    TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutEnterActivityPage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_huo_dong_ye");
                    enterActivity();
                } else {
                    TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutCacheWelcomePage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_shou_ye");
                    enterHome();
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (splashItem != null && splashItem.isAutoOpenHref()) {
                            TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutEnterActivityPage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_huo_dong_ye");
                            enterActivity();
                        } else {
                            TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutCacheWelcomePage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_shou_ye");
                            enterHome();
                        }
                    }
                }, remindMillins + 500);
                // Only the first resume skips the seek while the position is still 0. It also
                // reveals the skip layout, which initViews left invisible.
                if (firstResume) {
                    firstResume = false;
                    entryHomeLayout.setVisibility(View.VISIBLE);
                    if (videoCompleted) {
                        clickView.setVisibility(View.VISIBLE);
                        clickView.bringToFront();
                        entryHomeLayout.bringToFront();
                    } else {
                        entryHomeLayout.bringToFront();
                        if (playPosition > 0) {
                            videoView.seekTo(playPosition);
                        }
                        videoView.start();
                        videoView.requestFocus();
                    }
                } else {
                    // On later resumes the player always seeks back to the saved position, and the
                    // click overlay is hidden while playback continues.
                    TLog.d("VideoGuideActivityTest", "onResume cur:" + playPosition);
                    if (videoCompleted) {
                        clickView.setVisibility(View.VISIBLE);
                        clickView.bringToFront();
                        entryHomeLayout.bringToFront();
                    } else {
                        entryHomeLayout.bringToFront();
                        videoView.seekTo(playPosition);
                        videoView.start();
                        clickView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        paused = true;
        // Drops the pending timeout so it cannot fire while the activity is in the background.
        handler.removeCallbacksAndMessages(null);
        if (splashPresenter != null) {
            splashPresenter.reset();
        }
        if (videoView != null) {
            // Saved so the next resume can seek back to the same point.
            playPosition = videoView.getCurrentPosition();
            TLog.d("VideoGuideActivityTest", "onPause cur:" + playPosition);
            videoView.pause();
        }
        // If the superclass onPause throws, the exception is logged and markActivityCalled flags
        // the call as made, so the framework's check that super.onPause ran still passes.
        try {
            super.onPause();
        } catch (Exception ex) {
            TLog.e("VideoSplashActivity", ex.toString());
            markActivityCalled();
        }
    }

    /**
     * Looks up Activity's mCalled field, first among declared fields and then among public ones,
     * and sets it to true by reflection. If neither lookup nor the write succeeds, it only logs.
     */
    private void markActivityCalled() {
        Field calledField = null;
        try {
            calledField = Activity.class.getDeclaredField("mCalled");
        } catch (Exception e) {
            try {
                calledField = Activity.class.getField("mCalled");
            } catch (Exception e1) {
                TLog.e("VideoSplashActivity", e1.toString());
            }
        }
        if (calledField != null) {
            calledField.setAccessible(true);
            try {
                calledField.set(this, true);
            } catch (Exception e) {
                TLog.e("VideoSplashActivity", e.toString());
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        clickView = findViewById(R.id.click_view);
        clickView.setVisibility(View.VISIBLE);
        videoTips = findViewById(R.id.video_tips);
        entryHomeLayout = findViewById(R.id.entry_home_ll);
        entryHomeLayout.setClickable(true);
        entryHomeLayout.setVisibility(View.INVISIBLE);
        entryHomeTime = (TextView) findViewById(R.id.entry_home_time_tv);
        // The video view is created in code and added to the container, beneath the overlays that
        // are later brought to front.
        videoView = new FullVideoView(this);
        // MATCH_PARENT for both width and height, so the video fills the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(videoView, lp);
        String videoPath = SplashManager.getInstance().getFilePath(splashItem.getVideo());
        videoView.setVideoURI(Uri.parse("file://" + videoPath));
        // 视频播放完成时的回调
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                clickView.setVisibility(View.VISIBLE);
                clickView.bringToFront();
                entryHomeLayout.bringToFront();
                // A later resume then shows the click overlay instead of restarting
                // playback.
                videoCompleted = true;
                // 视频播放完成时，根据配置，自动跳转到相应的页面或者首页
                if (splashItem != null && splashItem.isAutoOpenHref()) {
                    // The activity-page event is logged only while no exit has happened yet.
                    // Navigation itself relies on enterActivity's own guard.
                    if (!finished) {
                        TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutEnterActivityPage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_huo_dong_ye");
                    }
                    enterActivity();
                } else {
                    TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutCacheWelcomePage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_shou_ye");
                    enterHome();
                }
            }
        });
        // Preparation, not playback start, triggers the skip layout and countdown, because the
        // countdown reads the video's duration.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                showEntry();
            }
        });
        clickView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                TripUserTrack.getInstance().uploadClickProps(clickView, "ClickEnterActivityPage", null, "181.11187363.shi_pin.dian_ji_jin_ru_huo_dong_ye");
                enterActivity();
            }
        });
        entryHomeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TripUserTrack.getInstance().uploadClickProps(entryHomeLayout, "SkipCacheWelcomePage", null, "181.11187363.shi_pin.tiao_guo");
                enterHome();
            }
        });
        // Set last, so any exception above leaves it false.
        viewsInitialized = true;
    }


    private void showEntry() {
        entryHomeLayout.setVisibility(View.VISIBLE);
        entryHomeLayout.bringToFront();
        // The tip appears only when the cache recorded this file's network as exactly "WiFi".
        String videoUrl = splashItem.getVideo();
        String netType = SplashCache.getInstance(getApplication()).getFileNetwork(videoUrl);
        if (TextUtils.equals("WiFi", netType)) {
            videoTips.setVisibility(View.VISIBLE);
        }
        startCountdown();
    }

    private void startCountdown() {
        if (viewsInitialized) {
            int videoDuration = videoView.getDuration();
            // Example: a 30000 ms video, a 15000 ms limit and position 4000 give (15000 - 4000) /
            // 1000 = 11 seconds after integer division. That is capped at 20 and handed to the
            // item as 12.
            int duration = (int) ((Math.min(videoDuration, maxVideoTime) - playPosition) / 1000);
            // A result of zero or less, such as when the position is within a second of the limit
            // or past it, starts no countdown.
            if (duration > 0) {
                duration = Math.min(duration, 20);
                splashItem.setCountdownTime(duration+1);
                ISplashView splashView = new ISplashView() {
                    @Override
                    public void showCacheSplash(SplashItem item) {
                    }
                    @Override
                    public void countDown(int time) {
                        if (entryHomeTime != null) {
                            entryHomeTime.setText(time + "秒");
                        }
                    }
                    @Override
                    public void startHome() {
                        enterHome();
                    }
                    @Override
                    public void autoStartAct(SplashItem item) {
                        if (item != null && item.isAutoOpenHref()) {
                            if (!finished) {
                                TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutEnterActivityPage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_huo_dong_ye");
                            }
                            enterActivity();
                        } else {
                            TripUserTrack.getInstance().uploadClickProps(videoView, "TimeoutCacheWelcomePage", null, "181.11187363.shi_pin.shi_jian_jie_shu_jin_ru_shou_ye");
                            enterHome();
                        }
                    }
                };
                // One presenter is reused across prepares. An existing one is reset before it
                // receives the new view and item.
                if (splashPresenter == null) {
                    splashPresenter = new SplashPresenter();
                } else {
                    splashPresenter.reset();
                }
                splashPresenter.setSplashView(splashView);
                splashPresenter.setSplashInfo(splashItem);
                splashPresenter.initSplash();
            }
        }
    }

    @Override
    protected void enterHome(){
        // Only the first call navigates. Later calls do nothing until the next onResume clears the
        // flag.
        if(!finished){
            super.enterHome();
            finished = true;
        }
    }

    private void enterActivity() {
        // Opens the item's href through Nav and falls back home if that throws. finished is set
        // afterwards either way, so the link opens at most once per resume.
        if(!finished){
            if (splashItem != null) {
                try {
                    Nav.from(this).toUri(splashItem.getHref());
                } catch (Throwable tr) {
                    TLog.w("VideoSplashActivity", tr);
                    enterHome();
                }
            } else {
                // Without an item, the event is logged as a home entry and the screen goes home
                // instead.
                TripUserTrack.getInstance().uploadClickProps(clickView, "ClickEnterHomePage", null, "181.11187363.shi_pin.dian_ji_jin_ru_shou_ye");
                enterHome();
            }
            finished = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled the same way as tapping the skip layout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TripUserTrack.getInstance().uploadClickProps(entryHomeLayout, "SkipCacheWelcomePage", null, "181.11187363.shi_pin.tiao_guo");
            enterHome();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
