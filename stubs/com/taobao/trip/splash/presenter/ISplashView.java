/* Stand-in for the splash library's splash view callbacks. */
package com.taobao.trip.splash.presenter;

import com.taobao.trip.splash.request.SplashItem;

public interface ISplashView {

    void showCacheSplash(SplashItem splashItem);

    void countDown(int curTime);

    void startHome();

    void autoStartAct(SplashItem splashItem);
}
