/*
 * Stand-in for the app framework's base activity, over the support library's FragmentActivity:
 * the top activity, and the page fragment that it shows.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class TripBaseActivity extends FragmentActivity {

    private static WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = new WeakReference<Activity>(this);
        TripBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageResume();
        }
    }

    /** An activity result goes on to the page fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TripBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /** The page fragment handles a key first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TripBaseFragment fragment = getCurrentFragment();
        return (fragment != null && fragment.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    /** The last page fragment added to this activity, or null. */
    public TripBaseFragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof TripBaseFragment) {
                return (TripBaseFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** The page fragment that is active now: the current one while it is added. */
    public TripBaseFragment getActiveFragment() {
        TripBaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.isAdded() ? fragment : null;
    }
}
