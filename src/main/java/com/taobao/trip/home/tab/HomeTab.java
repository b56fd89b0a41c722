package com.taobao.trip.home.tab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * One tab of the bottom tab bar: its tag, page, label, icons and the fragment class of its page.
 */
public class HomeTab {
    public String tag;
    public String pageName;
    public String tabName;
    public CharSequence label;
    public Drawable selectedIcon;
    public Drawable normalIcon;
    public Bundle bundle;
    public Class<?> tabClass;
    public String tabClassName;
    public String host;
    public String appName;
}
