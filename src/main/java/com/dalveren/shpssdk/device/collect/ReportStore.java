package com.dalveren.shpssdk.device.collect;

import java.util.Map;
import java.util.TreeMap;

/**
 * What the collectors found, by report field id; the next risk token request carries a snapshot
 * of it to the server.
 */
public final class ReportStore {
    private static final ReportStore INSTANCE = new ReportStore();

    private final Map<Integer, Object> values = new TreeMap<>();

    private ReportStore() {
    }

    public static ReportStore getInstance() {
        return INSTANCE;
    }

    /** A null value removes the field. */
    public synchronized void put(int key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized Object get(int key) {
        return values.get(key);
    }

    public synchronized Map<Integer, Object> snapshot() {
        return new TreeMap<>(values);
    }
}
