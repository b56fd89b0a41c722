/*
 * Stand-in for the app framework's lazy tab host. It builds a TabButton per tab in the tab bar
 * container and shows the selected tab's fragment class in the content frame, creating it the
 * first time the tab is selected. A tab class given by name is loaded through the context's class
 * loader; the loader that defined it is handed to the LoadTabClassCallback.
 */
package com.taobao.trip.commonui.tabhost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonui.tabhost.views.TabButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LazyFragmentTabHost extends FrameLayout {

    private static final String TAG = "LazyFragmentTabHost";

    public interface LoadTabClassCallback {
        void onLoad(String className, ClassLoader classLoader);
    }

    public interface OnBeforeCheckListener {
        /** Asked with the tab's position before it is selected; true keeps the current tab. */
        boolean isInterrupted(int position);
    }

    public static class CustomTabSpec {
        private final String tag;
        private CharSequence normalLabel;
        private CharSequence selectedLabel;
        private Drawable selectedIcon;
        private Drawable normalIcon;
        private ColorStateList labelColor;
        private Class<?> tabClass;
        private String tabClassName;
        private Bundle bundle;

        public CustomTabSpec(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public CustomTabSpec setIndicator(CharSequence normalLabel, CharSequence selectedLabel, Drawable selectedIcon, Drawable normalIcon) {
            this.normalLabel = normalLabel;
            this.selectedLabel = selectedLabel;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            return this;
        }

        public CustomTabSpec setIndicator(CharSequence label, ColorStateList labelColor, Drawable background) {
            this.labelColor = labelColor;
            return this;
        }

        public CustomTabSpec setIndicator(String normalLabel, String selectedLabel) {
            this.normalLabel = normalLabel;
            this.selectedLabel = selectedLabel;
            return this;
        }

        public CustomTabSpec setTabClass(Class<?> tabClass) {
            this.tabClass = tabClass;
            return this;
        }

        public CustomTabSpec setTabClassName(String tabClassName) {
            this.tabClassName = tabClassName;
            return this;
        }

        public CustomTabSpec setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /** The tab's page, host and app name route pages in the real host; this stand-in needs none. */
        public CustomTabSpec setPageName(String pageName) {
            return this;
        }

        public CustomTabSpec setHost(String host) {
            return this;
        }

        public CustomTabSpec setAppName(String appName) {
            return this;
        }
    }

    private final List<CustomTabSpec> specs = new ArrayList<CustomTabSpec>();
    private final List<TabButton> buttons = new ArrayList<TabButton>();
    private FragmentManager fragmentManager;
    private int contentId;
    private int containerId;
    private LinearLayout container;
    private int currentTab = -1;
    private TabHost.OnTabChangeListener onTabChangeListener;
    private final List<TabHost.OnTabChangeListener> moreTabChangeListeners = new ArrayList<TabHost.OnTabChangeListener>();
    private LoadTabClassCallback loadTabClassCallback;
    private OnBeforeCheckListener onBeforeCheckListener;

    public LazyFragmentTabHost(Context context) {
        super(context);
    }

    /** Pages open through the tab's fragments here, so the switcher, type and centre tab are not used. */
    public void setPageSwitcher(TripBaseActivity pageSwitcher) {
    }

    public void setup(Context context, FragmentManager fragmentManager, int contentId, int containerId) {
        this.fragmentManager = fragmentManager;
        this.contentId = contentId;
        this.containerId = containerId;
    }

    public void setType(int type) {
    }

    public void setCenterTabVisable(boolean visible) {
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    /** Another listener of tab changes, beside the one that is set. */
    public void addOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        moreTabChangeListeners.add(listener);
    }

    public void setLoadTabClassCallback(LoadTabClassCallback callback) {
        loadTabClassCallback = callback;
    }

    public void setOnBeforeCheck(OnBeforeCheckListener listener) {
        onBeforeCheckListener = listener;
    }

    public CustomTabSpec newCustomTabSpec(String tag) {
        return new CustomTabSpec(tag);
    }

    /** Adds the tabs' buttons; with selectFirst the first tab shows at once. */
    public void addTabs(List<CustomTabSpec> tabSpecs, boolean selectFirst) {
        if (container == null) {
            container = (LinearLayout) findViewById(containerId);
        }
        for (CustomTabSpec spec : tabSpecs) {
            final int position = specs.size();
            specs.add(spec);
            TabButton button = new TabButton(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            buttons.add(button);
            container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            applySpec(position);
        }
        if (selectFirst && currentTab < 0 && !specs.isEmpty()) {
            setSelectTab(0);
        }
    }

    private void applySpec(int position) {
        CustomTabSpec spec = specs.get(position);
        TabButton button = buttons.get(position);
        button.setContent(spec.normalLabel, spec.selectedLabel, spec.selectedIcon, spec.normalIcon);
        button.setLabelColor(spec.labelColor);
    }

    private void onTabClicked(int position) {
        Fragment fragment = getCurrentTabFragment();
        if (position == currentTab) {
            if (fragment instanceof OnTabClickedListener) {
                ((OnTabClickedListener) fragment).onTabReClick();
            }
            return;
        }
        setSelectTab(position);
        fragment = getCurrentTabFragment();
        if (position == currentTab && fragment instanceof OnTabClickedListener) {
            ((OnTabClickedListener) fragment).onTabSelected();
        }
    }

    public void setSelectTab(int position) {
        if (position < 0 || position >= specs.size() || position == currentTab) {
            return;
        }
        if (onBeforeCheckListener != null && onBeforeCheckListener.isInterrupted(position)) {
            return;
        }
        CustomTabSpec spec = specs.get(position);
        Fragment current = getCurrentTabFragment();
        Fragment next = fragmentManager.findFragmentByTag(spec.tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (next != null) {
            transaction.show(next);
        } else {
            next = createFragment(spec);
            if (next != null) {
                transaction.add(contentId, next, spec.tag);
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (currentTab >= 0) {
            buttons.get(currentTab).setSelected(false);
        }
        currentTab = position;
        buttons.get(position).setSelected(true);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(spec.tag);
        }
        for (TabHost.OnTabChangeListener listener : moreTabChangeListeners) {
            listener.onTabChanged(spec.tag);
        }
    }

    private Fragment createFragment(CustomTabSpec spec) {
        try {
            Class<?> tabClass = spec.tabClass;
            if (tabClass == null && !TextUtils.isEmpty(spec.tabClassName)) {
                tabClass = Class.forName(spec.tabClassName, true, getContext().getClassLoader());
                if (loadTabClassCallback != null) {
                    loadTabClassCallback.onLoad(spec.tabClassName, tabClass.getClassLoader());
                }
            }
            Fragment fragment = (Fragment) tabClass.newInstance();
            fragment.setArguments(spec.bundle != null ? new Bundle(spec.bundle) : new Bundle());
            return fragment;
        } catch (Throwable e) {
            TLog.e(TAG, "can't load the tab class of " + spec.tag, e);
            return null;
        }
    }

    public TripBaseFragment findFragmentByTag(String tag) {
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
        return fragment instanceof TripBaseFragment ? (TripBaseFragment) fragment : null;
    }

    public Fragment getCurrentTabFragment() {
        String tag = getCurrentTabTag();
        return tag == null ? null : fragmentManager.findFragmentByTag(tag);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getCurrentTabTag() {
        return currentTab >= 0 ? specs.get(currentTab).tag : null;
    }

    public View getCurrentTabView() {
        return currentTab >= 0 ? buttons.get(currentTab) : null;
    }

    public View getIndicatorViewByTag(String tag) {
        int position = indexOf(tag);
        return position >= 0 ? buttons.get(position) : null;
    }

    private int indexOf(String tag) {
        for (int i = 0; i < specs.size(); i++) {
            if (TextUtils.equals(specs.get(i).tag, tag)) {
                return i;
            }
        }
        return -1;
    }

    /** Changes the fragment class of tabs by tag; the showing one is replaced at once. */
    public void updateTabPageClass(Map<String, String> classes) {
        for (Map.Entry<String, String> entry : classes.entrySet()) {
            int position = indexOf(entry.getKey());
            if (position < 0) {
                continue;
            }
            specs.get(position).tabClass = null;
            specs.get(position).tabClassName = entry.getValue();
            Fragment old = fragmentManager.findFragmentByTag(entry.getKey());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (old != null) {
                transaction.remove(old);
            }
            Fragment replacement = position == currentTab ? createFragment(specs.get(position)) : null;
            if (replacement != null) {
                transaction.add(contentId, replacement, entry.getKey());
            }
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void updateTabInfoBundle(int position, Bundle bundle) {
        if (position >= 0 && position < specs.size()) {
            specs.get(position).bundle = bundle;
        }
    }

    /** Hands new data to a tab: kept for its page, and given to the page if it exists. */
    public void updateTabData(String tag, Bundle data) {
        int position = indexOf(tag);
        if (position < 0) {
            return;
        }
        CustomTabSpec spec = specs.get(position);
        if (spec.bundle == null) {
            spec.bundle = new Bundle();
        }
        spec.bundle.putAll(data);
        TripBaseFragment fragment = findFragmentByTag(tag);
        if (fragment != null) {
            fragment.onFragmentDataReset(data);
        }
    }

    /** Changes the labels of the tab of the spec's tag. */
    public void setTargetTabSpec(CustomTabSpec target) {
        int position = indexOf(target.tag);
        if (position >= 0) {
            specs.get(position).normalLabel = target.normalLabel;
            specs.get(position).selectedLabel = target.selectedLabel;
            applySpec(position);
        }
    }

    /** Restyles the tab bar: the tabs' labels and icons, and its background image or colour. */
    public void setCustomTabSpec(List<CustomTabSpec> tabSpecs, Drawable background, String backgroundColor) {
        for (CustomTabSpec spec : tabSpecs) {
            int position = indexOf(spec.tag);
            if (position >= 0) {
                CustomTabSpec old = specs.get(position);
                old.normalLabel = spec.normalLabel;
                old.selectedLabel = spec.selectedLabel;
                old.selectedIcon = spec.selectedIcon;
                old.normalIcon = spec.normalIcon;
                old.labelColor = spec.labelColor;
                old.bundle = spec.bundle;
                applySpec(position);
            }
        }
        if (container != null) {
            if (background != null) {
                container.setBackground(background);
            } else if (backgroundColor != null) {
                container.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }
}
