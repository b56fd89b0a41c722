/*
 * Stand-in for the badge service. Its nodes are read from "badge.json" of the stubs.data folder,
 * an object of node key to {count, style, text}. A listener registers for a key or a prefix
 * pattern such as "Message_*" and is told of each matching node on the main thread; a node that
 * was marked read (kept in the app's preferences) counts 0.
 */
package com.taobao.trip.commonservice.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.StubData;
import com.taobao.trip.common.util.StaticContext;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BadgeManager {

    private static final BadgeManager INSTANCE = new BadgeManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Map.Entry<String, BadgeListener>> listeners = new ArrayList<Map.Entry<String, BadgeListener>>();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String pattern, BadgeListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<String, BadgeListener>(pattern, listener));
        refresh(pattern);
    }

    public synchronized void unRegisterListener(String pattern, BadgeListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<String, BadgeListener>(pattern, listener));
    }

    /** Marks a node as seen: it counts 0 from now on. */
    public synchronized void markRead(String key) {
        readKeys().edit().putBoolean(key, true).apply();
        refresh(key);
    }

    private static SharedPreferences readKeys() {
        return StaticContext.context().getSharedPreferences("badge_read", Context.MODE_PRIVATE);
    }

    /** Reads the nodes again and tells the listeners of those that match the pattern. */
    public void refresh(final String pattern) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = StubData.read("badge", null);
                JSONObject nodes = text == null ? new JSONObject() : JSON.parseObject(text);
                List<Map.Entry<String, BadgeListener>> copy;
                synchronized (BadgeManager.this) {
                    copy = new ArrayList<Map.Entry<String, BadgeListener>>(listeners);
                }
                for (String key : nodes.keySet()) {
                    if (!matches(pattern, key)) {
                        continue;
                    }
                    NodeItem node = nodes.getObject(key, NodeItem.class);
                    if (readKeys().getBoolean(key, false)) {
                        node.setCount(0);
                    }
                    for (Map.Entry<String, BadgeListener> entry : copy) {
                        if (matches(entry.getKey(), key)) {
                            entry.getValue().badgeChanged(key, node);
                        }
                    }
                }
            }
        });
    }

    private static boolean matches(String pattern, String key) {
        return pattern.endsWith("*") ? key.startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(key);
    }
}
