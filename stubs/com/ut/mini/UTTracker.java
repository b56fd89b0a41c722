/* Stand-in for the outside UT analytics SDK's tracker: it records and logs the exposure tags it is given. */
package com.ut.mini;

import android.view.View;

import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UTTracker {

    private static final String TAG = "UTTracker";

    /** One exposure tag: the view, its block and view id, and its arguments. */
    public static class ExposureRecord {
        public final View view;
        public final String block;
        public final String viewId;
        public final Map<String, String> args;

        ExposureRecord(View view, String block, String viewId, Map<String, String> args) {
            this.view = view;
            this.block = block;
            this.viewId = viewId;
            this.args = args;
        }

        @Override
        public String toString() {
            return "exposure " + block + "." + viewId + " " + args;
        }
    }

    private final List<ExposureRecord> records = new ArrayList<ExposureRecord>();

    public synchronized List<ExposureRecord> getExposureRecords() {
        return new ArrayList<ExposureRecord>(records);
    }

    public synchronized void clearRecords() {
        records.clear();
    }

    public synchronized void setExposureTag(View view, String block, String viewId, Map<String, String> args) {
        ExposureRecord record = new ExposureRecord(view, block, viewId, args);
        records.add(record);
        TLog.i(TAG, record.toString());
    }

    public void refreshExposureData() {
        TLog.i(TAG, "refreshExposureData");
    }
}
