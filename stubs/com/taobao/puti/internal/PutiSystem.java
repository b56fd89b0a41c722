/*
 * Stand-in for the outside Puti template engine's system: the preload queue only logs what
 * it is given (the stand-in inflates on demand).
 */
package com.taobao.puti.internal;

import com.taobao.puti.Template;
import com.taobao.trip.common.util.TLog;

public class PutiSystem {

    private static final PreLoadSystem PRELOAD = new PreLoadSystem();

    public static PreLoadSystem getPreLoadSystem() {
        return PRELOAD;
    }

    public static class PreLoadSystem {
        public void addPreload(Template template, int count) {
            TLog.d("PutiSystem", "preload " + template + " x" + count);
        }
    }
}
