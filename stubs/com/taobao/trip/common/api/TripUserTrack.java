/*
 * Stand-in for the app's UT tracking service: it records and logs what it is given.
 * The records are what a run shows of its tracking.
 */
package com.taobao.trip.common.api;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TripUserTrack {

    private static final String TAG = "TripUserTrack";
    private static final TripUserTrack INSTANCE = new TripUserTrack();

    /** One committed event or click: its name, arguments and spm. */
    public static class Record {
        public final String name;
        public final Object args;
        public final String spm;
        public final View view;

        Record(String name, Object args, String spm, View view) {
            this.name = name;
            this.args = args;
            this.spm = spm;
            this.view = view;
        }

        @Override
        public String toString() {
            return name + " " + (args instanceof String[] ? Arrays.toString((String[]) args) : args)
                    + (spm != null ? " spm=" + spm : "");
        }
    }

    private final List<Record> records = new ArrayList<Record>();

    public static TripUserTrack getInstance() {
        return INSTANCE;
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<Record>(records);
    }

    public synchronized void clearRecords() {
        records.clear();
    }

    private synchronized void record(Record record) {
        records.add(record);
        Log.i(TAG, record.toString());
    }

    public void trackCommitEvent(String eventName, String... args) {
        record(new Record(eventName, args, null, null));
    }

    public void trackCommitEvent(String eventName, Map<String, String> args) {
        record(new Record(eventName, args, null, null));
    }

    public void uploadClickProps(View view, String name, Map<String, String> args, String spm) {
        record(new Record(name, args, spm, view));
    }

    public void pageSkip(Object page) {
        record(new Record("pageSkip", String.valueOf(page), null, null));
    }

    public void setTriggerName(String triggerName) {
        Log.i(TAG, "triggerName " + triggerName);
    }
}
