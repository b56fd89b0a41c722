/* Stand-in for the app framework's holder of the application context. */
package com.taobao.trip.common.util;

import android.app.Application;
import android.content.Context;

public class StaticContext {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    /** The application that was set, or else the running one. */
    public static Application application() {
        return application != null ? application : currentApplication();
    }

    public static Context context() {
        return application();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
