package com.dalveren.cronet.config;

import com.dalveren.cronet.entity.Host;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the Cronet engine is built with (CronetFactory.initCornetEngine): cache size, QUIC hosts, HTTP-DNS connect
 * retry intervals and the experimental switches. Made by its Builder.
 */
public final class CronetConfiguration {
    private boolean enableQuicPlaintextCryption;
    private long cronetCacheMaxSize = 20L * 1024 * 1024;
    private boolean enabledCustomNetworkThreadPriority;
    private int networkThreadPriority;
    private List<Host> hosts = new ArrayList<>();
    private boolean congestionControlBBREnabled;
    private boolean cacheControlValidatorEnabled;
    private boolean cacheTransactionWhiteListEnabled;
    private List<String> cronetCachePathWhitelist;
    private List<Integer> connectTimeoutRetryIntervals;
    private boolean multipleAddressEnabled;
    private List<String> forceTimeoutHosts = Collections.emptyList();

    private CronetConfiguration() {}

    public boolean isEnableQuicPlaintextCryption() { return enableQuicPlaintextCryption; }
    public long getCronetCacheMaxSize() { return cronetCacheMaxSize; }
    public boolean isEnabledCustomNetworkThreadPriority() { return enabledCustomNetworkThreadPriority; }
    public int getNetworkThreadPriority() { return networkThreadPriority; }
    public List<Host> getHosts() { return hosts; }
    public boolean isCongestionControlBBREnabled() { return congestionControlBBREnabled; }
    public boolean isCacheControlValidatorEnabled() { return cacheControlValidatorEnabled; }
    public boolean isCacheTransactionWhiteListEnabled() { return cacheTransactionWhiteListEnabled; }
    public List<String> getCronetCachePathWhitelist() { return cronetCachePathWhitelist; }
    public List<Integer> getConnectTimeoutRetryIntervals() { return connectTimeoutRetryIntervals; }
    public boolean isMultipleAddressEnabled() { return multipleAddressEnabled; }
    public List<String> getForceTimeoutHosts() { return forceTimeoutHosts; }

    public static final class Builder {
        private final CronetConfiguration config = new CronetConfiguration();

        public Builder multipleAddressEnabled(boolean enabled) {
            config.multipleAddressEnabled = enabled;
            return this;
        }

        /** Null entries are left out. */
        public Builder connectTimeoutRetryIntervals(List<Integer> intervals) {
            if (intervals == null) {
                config.connectTimeoutRetryIntervals = null;
            } else {
                List<Integer> list = new ArrayList<>();
                for (Integer i : intervals) if (i != null) list.add(i);
                config.connectTimeoutRetryIntervals = list;
            }
            return this;
        }

        public Builder cronetCacheMaxSize(long size) {
            config.cronetCacheMaxSize = size;
            return this;
        }

        /** Null entries are left out. */
        public Builder forceTimeoutHosts(List<String> hosts) {
            List<String> list = new ArrayList<>();
            if (hosts != null) for (String h : hosts) if (h != null) list.add(h);
            config.forceTimeoutHosts = list;
            return this;
        }

        public CronetConfiguration build() {
            return config;
        }
    }
}
