/*
 * Base class for splash screens; enterHome starts the home screen through StartActivityUtils with
 * a null second argument.
 */
package com.taobao.trip.splashbiz;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.splash.utils.StartActivityUtils;

public abstract class BaseSplashActivity extends BaseActivity {
    protected void enterHome() {
        StartActivityUtils.startHome(this,null);
    }
}
