/*
 * Builds the tab list at construction from a JSON config with a tabs array: the copy kept in
 * HomeSharedPreferences if it parses, or else the bundled raw resource. update only stores the
 * config centre's value, so it takes effect when a later manager loads tabs. getInstance keeps one
 * manager built on the application context, while create builds a new one on each call. Class
 * loaders passed to loadTabClass go into one static list that every instance shares.
 */
package com.taobao.trip.home.tab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.utils.HomeSharedPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * Builds the tabs from the tab config: the one that the config centre gave last
 * ("trip-home"/"home_tabs", kept by update for the next start), or else the default res/raw/home_tabs.
 * The class loaders that loaded tab classes are shared by all instances.
 */
public class HomeTabManager {

    private static final String TAG = "HomeTabManager";
    private static final String KEY_TAB_CONFIG = "home_tab_config";
    private static final String KEY_JOURNEY_USE_H5 = "journey_use_h5";

    /**
     * Guarded by its own lock in loadTabClass; getClassLoaders hands out this live list, not a
     * copy.
     */
    private static final List<ClassLoader> sClassLoaders = new ArrayList<ClassLoader>();
    private static HomeTabManager sInstance;

    private final List<HomeTab> tabs = new ArrayList<HomeTab>();

    private HomeTabManager(Context context) {
        loadTabs(context);
    }

    public static synchronized HomeTabManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HomeTabManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** A new manager with tabs built for the activity. */
    public static HomeTabManager create(Activity activity) {
        return new HomeTabManager(activity);
    }

    /** Keeps the config centre's tab config, if any, for the next start. */
    public static void update() {
        // An empty or missing value leaves the stored config as it is, so a blank entry never
        // wipes the last one kept.
        String config = TripConfigCenter.getInstance().getString("trip-home", "home_tabs", null);
        if (!TextUtils.isEmpty(config)) {
            HomeSharedPreferences.putString(KEY_TAB_CONFIG, config);
        }
    }

    public List<ClassLoader> getClassLoaders() {
        return sClassLoaders;
    }

    public void loadTabClass(ClassLoader classLoader) {
        synchronized (sClassLoaders) {
            if (classLoader != null && !sClassLoaders.contains(classLoader)) {
                sClassLoaders.add(classLoader);
            }
        }
    }

    public List<HomeTab> getTabs() {
        return tabs;
    }

    public boolean isJourneyH5Enabled() {
        // Only the exact string "1" turns it on; any other value, or none stored, reads as off.
        return "1".equals(HomeSharedPreferences.getString(KEY_JOURNEY_USE_H5, "0"));
    }

    public void setJourneyUseH5(String value) {
        HomeSharedPreferences.putString(KEY_JOURNEY_USE_H5, value);
    }

    /** 1-based tab positions by page name. */
    public HashMap<String, Integer> getDefaultTabIndexes() {
        HashMap<String, Integer> indexes = new HashMap<String, Integer>();
        // Positions start at 1: tabs A, B, C give A=1, B=2, C=3. If two tabs share a page name,
        // the later position wins.
        for (int i = 0; i < tabs.size(); i++) {
            indexes.put(tabs.get(i).pageName, i + 1);
        }
        return indexes;
    }

    private void loadTabs(Context context) {
        JSONArray config = null;
        String stored = HomeSharedPreferences.getString(KEY_TAB_CONFIG, "");
        if (!TextUtils.isEmpty(stored)) {
            // A stored value that fails to parse is logged and dropped. One with no tabs array
            // also leaves config null, and both cases fall back to the bundled file.
            try {
                config = JSON.parseObject(stored).getJSONArray("tabs");
            } catch (Exception e) {
                TLog.w(TAG, "stored tab config is broken", e);
            }
        }
        if (config == null) {
            InputStream in = context.getResources().openRawResource(R.raw.home_tabs);
            // The \A delimiter makes next() return the whole file as one token; errors while
            // parsing it are not caught and propagate out of the constructor.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            config = JSON.parseObject(scanner.next()).getJSONArray("tabs");
            scanner.close();
        }
        Resources res = context.getResources();
        for (int i = 0; i < config.size(); i++) {
            JSONObject item = config.getJSONObject(i);
            HomeTab tab = new HomeTab();
            tab.tag = item.getString("tag");
            tab.pageName = item.getString("pageName");
            tab.tabName = item.getString("tabName");
            tab.label = item.getString("label");
            tab.tabClassName = item.getString("tabClassName");
            tab.host = item.getString("host");
            tab.appName = item.getString("appName");
            tab.normalIcon = drawable(res, item.getString("normalIcon"), context.getPackageName());
            tab.selectedIcon = drawable(res, item.getString("selectedIcon"), context.getPackageName());
            tabs.add(tab);
        }
    }

    private static android.graphics.drawable.Drawable drawable(Resources res, String name, String packageName) {
        // An empty name and an unknown drawable both give id 0, and the tab then gets a null icon.
        int id = TextUtils.isEmpty(name) ? 0 : res.getIdentifier(name, "drawable", packageName);
        return id == 0 ? null : res.getDrawable(id);
    }
}
