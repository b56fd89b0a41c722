/*
 * Shows an h5container pop layer either inside a given ViewGroup or over an Activity. Both the
 * class and its methods are reached by reflection, by name, so this module does not refer to them
 * directly; if anything is missing, the error is only logged and nothing is shown. The singleton
 * returned by getInstance is cached in a static field the first time the lookup succeeds, while
 * each show call looks up its method again.
 */
package com.taobao.trip.home.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.taobao.trip.common.util.TLog;

import java.lang.reflect.Method;

public class PoplayerUtils {
    private static Object poplayerInstance = null;

    public static void showPoplayerInView(String poplayerId, ViewGroup viewGroup, Context context, String sourceType) {
        initPoplayerInstance();
        try{
            Class poplayerClass = Class.forName("com.taobao.trip.h5container.ui.poplayer.Poplayer");
            Method methodShow = poplayerClass.getDeclaredMethod("show", String.class, ViewGroup.class, Context.class, String.class);
            // If the singleton could not be obtained, poplayerInstance is still null here; a
            // resulting invocation error is caught and logged.
            methodShow.invoke(poplayerInstance, poplayerId, viewGroup, context, sourceType);
        }catch(Throwable e){
            TLog.d("PoplayerUtils", "Poplayer reflect encount an error:"+e);
        }
    }

    public static void showPoplayerInActivity(String poplayerId, Activity activity, String sourceType) {
        initPoplayerInstance();
        try{
            Class poplayerClass = Class.forName("com.taobao.trip.h5container.ui.poplayer.Poplayer");
            // This overload takes the Activity first and the poplayer id second, unlike the
            // ViewGroup overload.
            Method methodShow = poplayerClass.getDeclaredMethod("show", Activity.class, String.class, String.class);
            methodShow.invoke(poplayerInstance, activity, poplayerId, sourceType);
        }catch(Throwable e){
            TLog.d("PoplayerUtils", "Poplayer reflect encount an error:"+e);
        }
    }

    private static void initPoplayerInstance() {
        // Retried on every show call until one lookup succeeds.
        if(poplayerInstance == null){
            try{
                Class poplayerClass = Class.forName("com.taobao.trip.h5container.ui.poplayer.Poplayer");
                Method methodInstance = poplayerClass.getDeclaredMethod("getInstance");
                poplayerInstance = methodInstance.invoke(null);
            }catch(Exception e){
                TLog.d("PoplayerUtils", "Poplayer reflect encount an error:" + e);
            }
        }
    }
}
