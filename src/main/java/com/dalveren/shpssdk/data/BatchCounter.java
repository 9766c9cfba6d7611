package com.dalveren.shpssdk.data;

import java.util.ArrayList;
import java.util.List;

public class BatchCounter {
    public int type;
    public String tag;

    public long timeoutMillis;

    public int count;

    // a threshold of 0 means every tick triggers
    public int threshold;

    //最大容量
    public int capacity;

    public List<SensorSample> items = new ArrayList<>();

    public BatchCounter(int type, long timeoutMillis, int threshold, int capacity) {
        this(type, "", timeoutMillis, threshold, capacity);
    }

    public BatchCounter(int type, String tag, long timeoutMillis, int threshold, int capacity) {
        this.type = type;
        this.tag = tag;
        // Negative arguments are clamped to 0.
        this.timeoutMillis = Math.max(timeoutMillis, 0);
        this.threshold = Math.max(threshold, 0);
        this.capacity = Math.max(capacity, 0);
        reset();
    }

    public boolean tickAndCheck() {
        // With threshold 0 every tick flushes and count stays 0. With threshold 3, ticks 3, 6 and
        // 9 return true.
        boolean shouldFlush = threshold == 0 || ++count == threshold;
        if (shouldFlush) {
            count = 0;
        }
        return shouldFlush;
    }

    public boolean isFull() {
        // With capacity 0 an empty list already counts as full.
        return items.size() == capacity;
    }

    public void reset() {
        count = 0;
        items.clear();
    }
}
