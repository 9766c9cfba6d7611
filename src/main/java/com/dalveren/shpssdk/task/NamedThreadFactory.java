package com.dalveren.shpssdk.task;

import android.util.Log;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AtomicInteger value is the thread counter, starting at 0 for each factory.
 */
public class NamedThreadFactory extends AtomicInteger implements ThreadFactory {
    public static final String TAG = NamedThreadFactory.class.getSimpleName();
    private int priority;
    private PoolType pool;

    public NamedThreadFactory(int priority, PoolType pool) {
        this.priority = priority;
        this.pool = pool;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names are the pool name, a fixed separator, then the sequence number: 0, 1, 2 and so on.
        Thread t = new Thread(r, pool.name() + HexXorCodec.decodeXorHex("5805181A1A5B1E1913100D5A", "uuwuvvwww") + getAndIncrement()) {
            @Override
            public void run() {
                // Throwables from the runnable are caught and logged here, so CrashHandler sees
                // only what escapes this wrapper.
                try {
                    super.run();
                } catch (Throwable t) {
                    Log.e(TAG, HexXorCodec.decodeXorHex("04001B1814171B1355021D0719020657021D041A021717191256021E1C1913550702181B1F1B12", "vuuvuuwvu"), t);
                }
            }
        };
        t.setPriority(priority);
        t.setUncaughtExceptionHandler(CrashHandler.getInstance());
        return t;
    }
}
