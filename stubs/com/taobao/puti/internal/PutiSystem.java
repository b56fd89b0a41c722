/*
 * Stand-in for the outside Puti template engine's system: the preload queue only records
 * and logs what it is given (the stand-in inflates on demand).
 */
package com.taobao.puti.internal;

import com.taobao.puti.Template;
import com.taobao.trip.common.util.TLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class PutiSystem {

    private static final PreLoadSystem PRELOAD = new PreLoadSystem();

    public static PreLoadSystem getPreLoadSystem() {
        return PRELOAD;
    }

    public static class PreLoadSystem {
        /** Preload counts by template, as asked. */
        public final Map<String, Integer> preloads = new LinkedHashMap<String, Integer>();

        public synchronized void addPreload(Template template, int count) {
            preloads.put(String.valueOf(template), count);
            TLog.d("PutiSystem", "preload " + template + " x" + count);
        }
    }
}
