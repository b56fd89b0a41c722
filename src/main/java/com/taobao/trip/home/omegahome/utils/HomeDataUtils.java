/*
 * Keeps the home page's adapter, its section list and a list of pending sections in static fields,
 * so all code in the process sees the same values. They stay set until the setters replace them or
 * clearAll drops all three.
 */
package com.taobao.trip.home.omegahome.utils;

import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.taobao.trip.home.omegahome.adapter.HomeNewPageAdapter;

import java.util.List;

/**
 * 首页所有数据的缓存类
 */
public class HomeDataUtils {

    private static HomeNewPageAdapter adapter;
    private static List<OmegaSectionComponent> sectionComponents;
    private static List<OmegaSectionComponent> pendingComponents;

    public static HomeNewPageAdapter getAdapter() {
        return adapter;
    }

    public static void setAdapter(HomeNewPageAdapter adapter) {
        HomeDataUtils.adapter = adapter;
    }

    public static List<OmegaSectionComponent> getSectionComponents() {
        return sectionComponents;
    }

    public static void setSectionComponents(List<OmegaSectionComponent> sectionComponents) {
        HomeDataUtils.sectionComponents = sectionComponents;
    }

    public static void setPendingComponents(List<OmegaSectionComponent> pendingComponents) {
        HomeDataUtils.pendingComponents = pendingComponents;
    }

    /**
     * Takes the head of the pending list and removes it from that same list object, so a list
     * passed to setPendingComponents shrinks as it is polled. Example: pending [A, B] gives A,
     * then B, then null. A null or empty list gives null.
     */
    public static OmegaSectionComponent pollPendingComponent() {
        OmegaSectionComponent component = null;
        if (pendingComponents != null && pendingComponents.size() > 0) {
            component = pendingComponents.get(0);
            pendingComponents.remove(0);
        }
        return component;
    }

    /**
     * After this, the getters and pollPendingComponent return null until the setters run again.
     */
    public static void clearAll() {
        adapter = null;
        sectionComponents = null;
        pendingComponents = null;
    }
}
