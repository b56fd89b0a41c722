/*
 * Registers one shared BadgeListener with BadgeManager for each tab tag and passes every change on
 * to the single TabBadgeListener. refreshBadges and release act only on keys that loadBadges
 * registered; release unregisters them and empties the list, so loadBadges can register again.
 */
package com.taobao.trip.home.tab;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs' badges from BadgeManager. A tab's badge node is keyed by its tab tag.
 */
public class TabBadgeManager {

    public interface TabBadgeListener {
        void onBadgeUpdated(String key, NodeItem item);
    }

    private final List<String> keys = new ArrayList<String>();
    private TabBadgeListener badgeListener;

    /**
     * One object serves all keys, so release can unregister it key by key. badgeListener is read
     * on each change, so a listener set after loadBadges still gets events.
     */
    private final BadgeListener listener = new BadgeListener() {
        @Override
        public void badgeChanged(String key, NodeItem nodeItem) {
            if (badgeListener != null) {
                badgeListener.onBadgeUpdated(key, nodeItem);
            }
        }
    };

    public static String badgeKey(String tabTag) {
        return tabTag;
    }

    public void setBadgeListener(TabBadgeListener badgeListener) {
        this.badgeListener = badgeListener;
    }

    /** Listens to the badge of every tab. */
    public void loadBadges() {
        for (HomeTab tab : HomeTabManager.getInstance(StaticContext.context()).getTabs()) {
            String key = badgeKey(tab.tag);
            // Skips tags already registered, so calling loadBadges again adds no second listener.
            if (!keys.contains(key)) {
                keys.add(key);
                BadgeManager.getInstance().registerListener(key, listener);
            }
        }
    }

    public void refreshBadges() {
        for (String key : keys) {
            refreshBadges(key);
        }
    }

    public void refreshBadges(String key) {
        BadgeManager.getInstance().refresh(key);
    }

    /** The tab's badge has been seen. */
    public void onTabSelected(String key) {
        BadgeManager.getInstance().markRead(key);
    }

    public void release() {
        for (String key : keys) {
            BadgeManager.getInstance().unRegisterListener(key, listener);
        }
        keys.clear();
    }
}
