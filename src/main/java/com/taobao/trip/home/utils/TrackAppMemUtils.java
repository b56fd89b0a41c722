/*
 * Takes a one-time snapshot of the app's memory in kilobytes: the Java heap from Runtime, the
 * native heap from android.os.Debug, and system-wide available memory and its low threshold from
 * ActivityManager. recordStartMemInfo fills startMemInfo and stamps lastSnapshotTime on its first
 * call only.
 */
package com.taobao.trip.home.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

public class TrackAppMemUtils {
    private final static String logTag = TrackAppMemUtils.class.getSimpleName();
    public static class MemInfo {
        /**
         * VM分配的总内存
         */
        public long totalKb = 0;
        /**
         * VM上分配的内存，总的分配内存-剩余的内存
         */
        public long usedKb = 0;
        /**
         * VM可分配的最大内存
         */
        public long maxKb = 0;
        /**
         * native heap size
         */
        public long nativeHeapSizeKb = 0;
        /**
         * native heap allocated size
         */
        public long nativeHeapAllocatedKb = 0;
        /**
         * native heap free size
         */
        public long nativeHeapFreeKb = 0;
        /**
         * The available memory on the system
         */
        public long availMemKb = 0;
        /**
         * The threshold of available memory on the system
         * at which we consider it being low 如果availMemKb <= thresholdKb 意味着内存不足
         */
        public long thresholdKb = 0;

    }

    /**
     * This is filled only by the first call to recordStartMemInfo.
     */
    public static MemInfo startMemInfo = new MemInfo();
    public static long lastSnapshotTime = 0;
    public static MemInfo currentMemInfo = new MemInfo();

    /**
     * Once this is set, later recordStartMemInfo calls do nothing, so the first snapshot and its
     * time are kept.
     */
    public static boolean started = false;
    public static void recordStartMemInfo(){
        if( ! started ) {
            fillMemInfo(startMemInfo);
            lastSnapshotTime = System.currentTimeMillis();
            started = true;
        }
    }
    /**
     * 获得当前的app使用的内存情况
     */
    private static String fillMemInfo( MemInfo memInfo ){
        StringBuilder sb = new StringBuilder();
        sb.append("MemInfo(kb) ");
        try {
            // Shifting right by 10 divides by 1024: 268435456 bytes becomes 262144 KB.
            long total = Runtime.getRuntime().totalMemory()>>10;
            long free = Runtime.getRuntime().freeMemory()>>10;
            long max = Runtime.getRuntime().maxMemory()>>10;
            memInfo.totalKb = total;
            // Used heap is allocated heap minus its free part, e.g. 65536 - 16384 = 49152 KB.
            memInfo.usedKb = total - free;
            memInfo.maxKb = max;

            memInfo.nativeHeapSizeKb =android.os.Debug.getNativeHeapSize()>>10;
            memInfo.nativeHeapAllocatedKb =android.os.Debug.getNativeHeapAllocatedSize()>>10;
            memInfo.nativeHeapFreeKb =android.os.Debug.getNativeHeapFreeSize()>>10;

            // StaticContext.context() must be available here. Any exception is logged at debug
            // level, and fields written before the failure keep their new values while the rest
            // keep their old ones.
            ActivityManager activityManager = (ActivityManager) StaticContext.context().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            memInfo.availMemKb = mi.availMem>>10;
            memInfo.thresholdKb = mi.threshold>>10;

        } catch (Exception e) {
            TLog.d(logTag,""+e.getMessage());
        }
        return sb.toString();
    }
}
