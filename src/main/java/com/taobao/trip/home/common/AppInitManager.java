/*
 * Process-wide singleton that starts background work for the home module. init and initWithDelay
 * do the same two things. First, they request a dynamic config update on the global executor.
 * Second, after five seconds on the main thread, they send a splash request over FusionBus and
 * refresh the home tabs. Both use the application context for the posted work.
 */
package com.taobao.trip.home.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonservice.impl.update.DynamicConfigUpdate;
import com.taobao.trip.home.tab.HomeTabManager;

public class AppInitManager {
    /**
     * Bound to the main looper at construction, so the delayed work runs on the UI thread
     * whichever thread calls init.
     */
    private Handler mainHandler;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AppInitManager instance = new AppInitManager();

    private AppInitManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppInitManager getInstance() {
        return instance;
    }

    private void requestSplash(Context context) {
        if (context != null) {
            final FusionMessage msg = new FusionMessage("splash_service", "splash_request_actor");
            FusionBus.getInstance(context.getApplicationContext()).sendMessage(msg);
        }
    }

    private void updateDynamicConfig(Context context) {
        try {
            // Throwable is caught, so any failure of the config update on the executor thread is
            // only logged.
            DynamicConfigUpdate.getInstance(context.getApplicationContext()).requireConfigUpdate();
        } catch (Throwable e) {
            TLog.w("MainFragment", e);
        }
    }

    /**
     * Nothing guards against repeat calls: calling this, or initWithDelay, twice queues both tasks
     * twice.
     */
    public void init(Context context) {

        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateDynamicConfig(appContext);
            }
        });

        // 5s 后请求splash
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSplash(appContext);
                // The static update runs only when getInstance returns non-null for this context.
                if (HomeTabManager.getInstance(appContext) != null) {
                    HomeTabManager.update();
                }
            }
        }, 5 * 1000);
    }

    public void initWithDelay(Context context) {

        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateDynamicConfig(appContext);
            }
        });

        // 5s 后请求splash
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSplash(appContext);

                if (HomeTabManager.getInstance(appContext) != null) {
                    HomeTabManager.update();
                }
            }
        }, 5 * 1000);
    }


    /**
     * Empty: work already posted by init still runs after this call.
     */
    public void release() {
    }


}
