package com.dalveren.videorecorder.report;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * The video recorder's event report: values put under numbered keys while a recording or transcode
 * runs (e.g. 14 the duration, 33 the cost in ms), sent as one event and then dropped.
 */
public class SSZVideoRecorderReport {
    private static final String TAG = "SSZVideoRecorderReport";

    private final ReportMap reportMap = new ReportMap();

    public ReportMap getReportMap() {
        return reportMap;
    }

    /** Sends the collected values as the recorder's interaction event (to the log). */
    public void reportInteractVideoRecorederEvent() {
        synchronized (reportMap) {
            Log.i(TAG, "video recorder event " + reportMap.values);
        }
    }

    public void onDestory() {
        synchronized (reportMap) {
            reportMap.values.clear();
        }
    }

    /** The report's values by key; a key never put reads 0. */
    public static class ReportMap {
        final Map<Integer, Object> values = new TreeMap<>();

        public synchronized int getInteger(int key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        public synchronized void putInteger(int key, int value) {
            values.put(key, value);
        }

        public synchronized void putLong(int key, Long value) {
            values.put(key, value);
        }

        public synchronized void putString(int key, String value) {
            values.put(key, value);
        }
    }
}
