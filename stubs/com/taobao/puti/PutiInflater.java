/*
 * Stand-in for the outside Puti template engine's inflater: preset templates only
 * (name + version -> layout resource), inflated with the Android LayoutInflater.
 */
package com.taobao.puti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

public class PutiInflater {

    private static final String TAG = "PutiInflater";
    /** Preset layouts by "name_version", shared by every inflater. */
    private static final Map<String, Integer> presets = new HashMap<String, Integer>();

    private final Context context;

    private PutiInflater(Context context) {
        this.context = context;
    }

    public static PutiInflater from(Context context) {
        return new PutiInflater(context);
    }

    private static String keyOf(Template template) {
        return template.getName() + "_" + template.getVersion();
    }

    public void addPresetTemplate(Template template) {
        synchronized (presets) {
            presets.put(keyOf(template), template.layoutId);
        }
    }

    /** True when a preset layout is registered for the template's name and version. */
    public boolean exist(Template template, boolean assetsOrFile) {
        if (template == null) {
            return false;
        }
        synchronized (presets) {
            Integer layout = presets.get(keyOf(template));
            return layout != null && layout != 0;
        }
    }

    /** Inflates the preset layout; null when the template has none. */
    public View inflate(Template template, ViewGroup parent) {
        if (!exist(template, true)) {
            TLog.w(TAG, "no preset template " + template);
            return null;
        }
        int layout;
        synchronized (presets) {
            layout = presets.get(keyOf(template));
        }
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }
}
