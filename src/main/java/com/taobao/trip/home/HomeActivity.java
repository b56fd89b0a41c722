/*
 * Hosts the home screen: before the base onCreate runs, it installs a class loader, turns on GPU
 * acceleration if a stored preference says so, sets up screen-size calculation and the shared home
 * context, and then adds or restores the main fragment. getClassLoader is overridden so class
 * lookups go through the loaders that HomeTabManager supplies, with the loader of TripBaseActivity
 * as a fallback. onSaveInstanceState writes the current tab under "tab_name", and onCreate copies
 * it into the fragment's "tab_page" argument when the activity is re-created. New intents with
 * extras go to the existing MainFragment, and each resume clears the launcher badge.
 */
package com.taobao.trip.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.common.api.BadgerUtils;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Preferences;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.tab.HomeTabManager;
import com.taobao.trip.home.ui.MainFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class HomeActivity extends TripBaseActivity {

    private HomeTabManager mTabManager;

    private ClassLoader mClassLoader = null;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstance) {
        // Runs first, so any class lookup through getClassLoader during super.onCreate already
        // goes through the tab loaders.
        initClassLoaders();
        // getClassByName needs the tab manager; if a lookup arrives before this line, it fetches
        // the manager itself.
        mTabManager = HomeTabManager.getInstance(this);
        if (Preferences.getPreferences(getApplicationContext()).getHomeGPUSwitcher()) {
            Utils.openGpuAccelerated(this);
        }
        BaseScreenCalculate.init(getApplicationContext());
        HomeContext.getInstance().getConfiguration().setApplication(getApplication());
        ThemeManager.getInstance();
        // The base onCreate comes after this setup, so screen calculation, the home context's
        // application and the theme manager are set before it runs.
        super.onCreate(savedInstance);
        // MainFragment shows the tab frame, with the intent's extras as its arguments. A
        // re-created activity gets it back from the fragment manager and opens the saved tab.
        TripBaseFragment mainFragment = getCurrentFragment();
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            mainFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // commitNow attaches the fragment synchronously, so getCurrentFragment finds it right
            // away, for example in onNewIntent.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFragment).commitNow();
        } else if (savedInstance != null && mainFragment.getArguments() != null) {
            // If no tab name was saved, getString returns null and null is stored as the tab_page
            // argument.
            mainFragment.getArguments().putString("tab_page", savedInstance.getString("tab_name"));
        }
        try{
            // Settings.Secure.getInt throws SettingNotFoundException when the setting is absent;
            // that and any other failure is only logged, so the screen still opens.
            checkAccessibilitySettings();
        }catch (Throwable e){
            TLog.w("accessibility",e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            Bundle extras = intent.getExtras();
            if (extras != null) {
                TripBaseFragment mainFragment = this.getCurrentFragment();
                // Extras reach the fragment only when the current fragment is a MainFragment;
                // otherwise, or with no extras, only the base handling applies.
                if(mainFragment instanceof MainFragment ){
                    mainFragment.onFragmentDataReset(extras);
                    return;
                }
            }
        }catch (Throwable e){
            TLog.w("HomeActivty",e);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Screen calculation is also set up at attach time, which comes before onCreate.
        BaseScreenCalculate.init(newBase.getApplicationContext());
    }

    /**
     * The anonymous loader has the activity's normal loader as parent, so parent delegation is
     * tried first, and findClass, which asks getClassByName, is reached only when the parent
     * cannot load the name; a null result becomes ClassNotFoundException.
     */
    private void initClassLoaders() {
        mClassLoader = new ClassLoader(super.getClassLoader()) {
            @Override
            protected Class<?> findClass(String className) throws ClassNotFoundException {
                Class<?> result = getClassByName(className);
                if (result == null) {
                    throw new ClassNotFoundException(className);
                }
                return result;
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a MainFragment reports a page name; with any other active fragment nothing is
        // written under "tab_name".
        TripBaseFragment currentFragment = getActiveFragment();
        if (currentFragment instanceof MainFragment) {
            String tabKey = ((MainFragment) currentFragment).getCurrentPageName();
            outState.putString("tab_name", tabKey);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public ClassLoader getClassLoader() {
        // Falls back to the normal loader until initClassLoaders has run, because calls can arrive
        // before onCreate.
        return mClassLoader != null ? mClassLoader : super.getClassLoader();
    }

    /**
     * Tries each tab class loader in list order and returns the first class found; an error from
     * one loader is logged and the next is tried. If the list itself is null it returns null at
     * once; otherwise, when no loader finds the name, it tries the loader of TripBaseActivity and
     * returns null if that fails too.
     */
    private Class<?> getClassByName(String name) {
        Class<?> result = null;
        if (mTabManager == null) {
            mTabManager = HomeTabManager.getInstance(this);
        }
        List<ClassLoader> classLoaders = mTabManager.getClassLoaders();
        if (classLoaders != null) {
            for (ClassLoader classLoader : classLoaders) {
                Class<?> loaded = null;
                try {
                	// Null entries in the list are skipped.
                	if(classLoader!=null){
                		loaded = classLoader.loadClass(name);
                	}
                    if (loaded != null) {
                        result = loaded;
                        break;
                    }
                }catch (Throwable e){
                    TLog.w("HomeActivty",e);
                }
            }
        }else{
            return result;
        }
        if (result == null) {
            try {
                result = TripBaseActivity.class.getClassLoader().loadClass(name);
            } catch (ClassNotFoundException e) {
                TLog.w("HomeActivty",e);
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeContext.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        removeBadger();
    }

    private void removeBadger() {
        try {
            // Any error from the badge library is caught and logged with a fixed message, without
            // the exception itself.
            BadgerUtils.getInstance().removeBadger(this);
        }catch (Throwable throwable) {
            TLog.e("ShortcutBadger","Remove Count Error In Home");
        }
    }

    /**
     * When accessibility is enabled (value 1), sends one tracking event with "switch" set to "1"
     * and each enabled service under "service.0", "service.1" and so on, split from the
     * colon-separated setting; for example "a/.A:b/.B" gives service.0=a/.A and service.1=b/.B.
     * When the value is not 1, nothing is sent.
     */
    private void checkAccessibilitySettings() throws Exception{
        int on = Settings.Secure.getInt( getContentResolver(),Settings.Secure.ACCESSIBILITY_ENABLED);
        if(on==1){
            Map<String,String> args = new HashMap<String, String>();
            args.put("switch",String.valueOf(on));
            String list = Settings.Secure.getString(getContentResolver(),Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if(list!=null){
                TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
                mStringColonSplitter.setString(list);
                int i = 0;
                while (mStringColonSplitter.hasNext()) {
                    String componentNameString = mStringColonSplitter.next();
                    args.put("service." + i,componentNameString);
                    i++;
                }
            }
            TripUserTrack.getInstance().trackCommitEvent("accessibility",args);
        }
    }
}
