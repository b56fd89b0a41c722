/*
 * Stand-in for the splash library's presenter: it shows the splash, counts its countdownTime
 * down once a second on the main thread (countDown(n) ... countDown(1)), then calls autoStartAct.
 */
package com.taobao.trip.splash.presenter;

import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.splash.request.SplashItem;

public class SplashPresenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ISplashView splashView;
    private SplashItem splashItem;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (splashView == null) {
                return;
            }
            if (remaining <= 0) {
                splashView.autoStartAct(splashItem);
                return;
            }
            splashView.countDown(remaining--);
            handler.postDelayed(this, 1000);
        }
    };

    public void setSplashView(ISplashView splashView) {
        this.splashView = splashView;
    }

    public void setSplashInfo(SplashItem splashItem) {
        this.splashItem = splashItem;
    }

    public void initSplash() {
        if (splashView == null) {
            return;
        }
        if (splashItem == null) {
            splashView.startHome();
            return;
        }
        splashView.showCacheSplash(splashItem);
        remaining = splashItem.getCountdownTime();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Stops the countdown. */
    public void finishCountDown() {
        handler.removeCallbacks(tick);
    }

    /** Stops the countdown and lets go of the view and item. */
    public void reset() {
        handler.removeCallbacks(tick);
        splashView = null;
        splashItem = null;
    }
}
