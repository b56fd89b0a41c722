/*
 * Refreshes app settings from the local config database off the UI thread. updateAsync hands
 * loadConfigsFromDb to the global executor, which reads three keys from DBManager. The two init
 * configs are copied into Preferences under the same key names. The login config sets a flag on a
 * login class reached through reflection. Empty values leave the stored state unchanged.
 */
package com.taobao.trip.home.common;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.trip.common.util.Preferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AppConfiguration{

    void updateAsync() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadConfigsFromDb();
            }
        });
    }

    /**
     * Only the exact strings "false" and "true" have an effect; any other value, such as "TRUE" or
     * "1", is logged and then ignored.
     */
    private void applyAliyunLoginConfig(String config) {
        TLog.d("AppConfiguration", "update aliyunLogin config" + config);
        if (!TextUtils.isEmpty(config)) {
            if ("false".equals(config)) {
                applyAliyunLoginEnable(false);
            } else if ("true".equals(config)) {
                applyAliyunLoginEnable(true);
            }
        }
    }

    /**
     * The method is looked up by name at runtime and invoked with a null receiver, so it must be
     * static; lookup or call failures are only logged as warnings.
     */
    private void applyAliyunLoginEnable(boolean enable) {
        try {
            Class aclass = Class.forName("com.ali.user.mobile.common.api.AliUserLogin");
            Method method = aclass.getMethod("setAliyunLoginEnable",boolean.class);
            method.setAccessible(true);
            method.invoke(null,enable);
        } catch (ClassNotFoundException cnfe) {
            TLog.w("AppConfiguration", cnfe);
        } catch (NoSuchMethodException e) {
            TLog.w("AppConfiguration", e);
        } catch (InvocationTargetException e) {
            TLog.w("AppConfiguration", e);
        } catch (IllegalAccessException e) {
            TLog.w("AppConfiguration", e);
        }
    }

    private void loadConfigsFromDb() {
        TLog.d("AppConfiguration", "update image config");

        DBManager dbManager = DBManager.getInstance();
        // If the manager is unavailable, nothing is saved or applied.
        if (dbManager != null) {
            saveInitConfig(StaticContext.context(), dbManager.getValueFromKey("android_init_app_config"),
                    dbManager.getValueFromKey("android_init_page_config"));
            applyAliyunLoginConfig(dbManager.getValueFromKey("android_aliyun_login_config"));
        }
    }

    private void saveInitConfig(Context context, String appConfig, String pageConfig) {
        // Each value is checked and written separately, so an empty app config does not stop a
        // non-empty page config from being saved.
        if (!TextUtils.isEmpty(appConfig)) {
            Preferences.getPreferences(context).putString("android_init_app_config", appConfig);
        }
        if (!TextUtils.isEmpty(pageConfig)) {
            Preferences.getPreferences(context.getApplicationContext()).putString("android_init_page_config", pageConfig);
        }
    }
}
