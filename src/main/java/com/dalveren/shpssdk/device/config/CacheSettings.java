package com.dalveren.shpssdk.device.config;

import android.text.TextUtils;

import com.dalveren.shpssdk.device.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * The host list always starts with ConfigDefaults.DEFAULT_HOSTS. Builder hosts are appended in
 * order, skipping empty entries and ones already present.
 */
public class CacheSettings {
    public List<String> hosts;
    public int intervalMs;
    public int retryCount;
    public int timeoutMs;

    public CacheSettings(Builder builder) {
        hosts = new LinkedList<>();
        hosts.addAll(DeviceInfo.toArrayList(ConfigDefaults.DEFAULT_HOSTS));
        if (Builder.getHosts(builder) != null && Builder.getHosts(builder).length > 0) {
            for (String s : Builder.getHosts(builder)) {
                if (!TextUtils.isEmpty(s) && !hosts.contains(s)) {
                    hosts.add(s);
                }
            }
        }
        this.timeoutMs = Builder.getTimeoutMs(builder);
        this.retryCount = Builder.getRetryCount(builder);
        this.intervalMs = Builder.getIntervalMs(builder);
    }

    /**
     * Setters ignore out-of-range values and keep the defaults: timeout in (0, 600000) ms, retries
     * in [0, 100), interval in [0, 3600000) ms.
     */
    public static class Builder {
        private String[] hosts;
        private int timeoutMs = 10000;
        private int retryCount = 3;
        private int intervalMs = (1000 * 60);

        public static String[] getHosts(Builder builder) {
            return builder.hosts;
        }

        public static int getTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static int getIntervalMs(Builder builder) {
            return builder.intervalMs;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            // For example, setTimeoutMs(600000) is ignored and the timeout stays 10000.
            if (timeoutMs > 0 && timeoutMs < (10 * 60 * 1000)) {
                this.timeoutMs = timeoutMs;
            }
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            if (retryCount >= 0 && retryCount < 100) {
                this.retryCount = retryCount;
            }
            return this;
        }

        public Builder setIntervalMs(int intervalMs) {
            if (intervalMs >= 0 && intervalMs < (60 * 60 * 1000)) {
                this.intervalMs = intervalMs;
            }
            return this;
        }

        public CacheSettings build() {
            return new CacheSettings(this);
        }

        public Builder setHosts(String[] hosts) {
            // The array is kept as given and read only when build() runs.
            this.hosts = hosts;
            return this;
        }
    }
}
