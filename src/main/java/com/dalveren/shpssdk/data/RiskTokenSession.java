package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.device.NativeBridge;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class RiskTokenSession {

    private WeakReference<SPSRiskTokenCallback> callbackRef;
    private NativeBridge.PolicyFlags state = NativeBridge.PolicyFlags.DEFAULT;
    private String sessionId;
    private int interval;

    /**
     * Constructor with callback and interval.
     *
     * @param callback callback
     * @param interval interval, clamped to 1000..10000
     */
    public RiskTokenSession(SPSRiskTokenCallback callback, int interval) {
        // Clamps into 1000..10000, so 500 becomes 1000, 20000 becomes 10000, and 5000 stays.
        this.interval = interval < 1000 ? 1000 : Math.min(interval, 10000);
        // The callback is held weakly, so this session never keeps it alive.
        this.callbackRef = new WeakReference<>(callback);
        // Each session gets a fresh random UUID as its id.
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Getter for callback.
     *
     * @return callback result
     */
    public SPSRiskTokenCallback getCallback() {
        // Returns null once the callback has been collected, so callers must check.
        return callbackRef.get();
    }

    /**
     * Getter for session id.
     *
     * @return session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Getter for interval.
     *
     * @return interval
     */
    public int getInterval() {
        return interval;
    }

}
