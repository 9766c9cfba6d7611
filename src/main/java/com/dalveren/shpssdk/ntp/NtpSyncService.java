package com.dalveren.shpssdk.ntp;

import com.dalveren.shpssdk.device.TaskScheduler;
import com.dalveren.shpssdk.device.config.CacheSettings;

import java.util.concurrent.atomic.AtomicBoolean;

class NtpSyncService {

    private static volatile NtpClient ntpClient;

    private static volatile NtpSyncService instance = null;
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    private final AtomicBoolean pending = new AtomicBoolean(false);

    private CacheSettings config;

    private static boolean enabled = true;

    public NtpSyncService() {

    }

    public static void setEnabled(boolean enabled) {
        NtpSyncService.enabled = enabled;
    }

    public static long getCurrentTimeMillis() {
        if (ntpClient != null) {
            if (enabled) {
                return System.currentTimeMillis() + ntpClient.getClockOffset();
            }
        }
        return System.currentTimeMillis();
    }

    public static String getNtpTimeString() {
        if (ntpClient != null) {
            if (enabled) {
                return "" + (System.currentTimeMillis() + ntpClient.getClockOffset());
            }
        }
        return "";
    }

    public void setConfig(CacheSettings cfg) {
        this.config = cfg;
        scheduleSync();
    }

    public void refresh() {
        scheduleSync();
    }

    private void scheduleSync() {
        // Clearing the client first means callers get the plain local clock, or "" as a string,
        // until a new sync succeeds.
        ntpClient = null;
        if (!enabled) {
            return;
        }

        CacheSettings cfg = this.config;
        if (cfg == null || cfg.hosts.isEmpty()) {
            return;
        }

        // Only one sync loop runs at a time. A refresh during a running loop clears the client and
        // the running loop starts another once it ends.
        pending.set(true);
        if (refreshing.compareAndSet(false, true)) {
            TaskScheduler.post(this::syncLoop);
        }

    }

    private void syncLoop() {
        pending.set(false);
        // retryCount + 1 rounds. A negative count runs zero rounds.
        int maxAttempts = this.config.retryCount + 1;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            boolean success = false;
            // The first host that answers wins. A new client per try means a failed one is never
            // published.
            for (String host : this.config.hosts) {
                try {
                    NtpClient client = new NtpClient();
                    client.requestTime(host,
                            MAX_ROOT_DELAY,
                            MAX_ROOT_DISPERSION,
                            MAX_ROUND_TRIP_MS,
                            this.config.timeoutMs);
                    ntpClient = client;
                    success = true;
                    break;
                } catch (Throwable ignore) {
                }
            }
            if (success) {
                break;
            }
            // Sleep only between rounds, never after the last one.
            if (attempt != maxAttempts - 1) {
                int interval = this.config.intervalMs;
                if (interval > 0) {
                    try {
                        Thread.sleep(interval);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        // Released only after all rounds, so a later refresh can start a new loop.
        refreshing.set(false);
        if (pending.get() && refreshing.compareAndSet(false, true)) {
            TaskScheduler.post(this::syncLoop);
        }
    }

    private static final float MAX_ROOT_DELAY = 100.0f;
    private static final int MAX_ROUND_TRIP_MS = 750;
    private static final float MAX_ROOT_DISPERSION = 100.0f;


    public static NtpSyncService getInstance() {
        if (instance == null) {
            synchronized (NtpSyncService.class) {
                if (instance == null) {
                    instance = new NtpSyncService();
                }
            }
        }
        return instance;
    }
}
