package com.dalveren.sz.endpoint.endpointservice.model;

import app.endpoint2.EndpointNetClient;

/**
 * The endpoint config held in memory, the listener told of each update, and the timings of the
 * refresh cycle (refresh interval from the config's ttl, delay after a network switch, retry
 * period and count after a failed fetch).
 */
public class EndRetriverCache {
    /** Refresh interval used until a config with a ttl is held. */
    public static final long DEFAULT_INTERVAL_MS = 30 * 60 * 1000L;
    public static final long NETWORK_SWITCH_DELAY_MS = 5 * 1000L;
    public static final long NETWORK_FAIL_RETRY_PERIOD_MS = 60 * 1000L;
    public static final int NETWORK_FAIL_RETRY_COUNT = 3;

    private static final EndRetriverCache INSTANCE = new EndRetriverCache();

    private volatile MMSImgData cacheData;
    private volatile EndpointNetClient.EndpointFetchCallback iGetEndPointCall;
    private volatile boolean inRequestingEndPointData;

    public static EndRetriverCache getInstance() {
        return INSTANCE;
    }

    /**
     * No default config ships with the app, so with nothing stored there is nothing to fall back
     * on.
     */
    public static MMSImgData parseDefault() {
        return null;
    }

    public MMSImgData getCacheData() {
        return cacheData;
    }

    /**
     * Keeps newData when it is not null and tells the listener either way, with the code the
     * source gave (-1 for local loads).
     */
    public void updateMemoryData(int code, MMSImgData newData) {
        if (newData != null) {
            cacheData = newData;
        }
        EndpointNetClient.EndpointFetchCallback callback = iGetEndPointCall;
        if (callback != null) {
            callback.onFetchSuccess(code, newData);
        }
    }

    public void setiGetEndPointCall(EndpointNetClient.EndpointFetchCallback callback) {
        iGetEndPointCall = callback;
    }

    public void setInRequestingEndPointData(boolean requesting) {
        inRequestingEndPointData = requesting;
    }

    public long getIntervalTime() {
        MMSImgData data = cacheData;
        if (data != null && data.endPointData != null && data.endPointData.ttl > 0) {
            return data.endPointData.ttl;
        }
        return DEFAULT_INTERVAL_MS;
    }

    public long getNetworkSwitchDelayTime() {
        return NETWORK_SWITCH_DELAY_MS;
    }

    public long getNetworkFailRetryPeriod() {
        return NETWORK_FAIL_RETRY_PERIOD_MS;
    }

    public int getNetworkFailRetryCount() {
        return NETWORK_FAIL_RETRY_COUNT;
    }
}
