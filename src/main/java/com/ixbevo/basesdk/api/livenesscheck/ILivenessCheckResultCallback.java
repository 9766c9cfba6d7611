package com.ixbevo.basesdk.api.livenesscheck;

/** Hears how a liveness check ended. */
public interface ILivenessCheckResultCallback {

    void onResult(LivenessCheckOutput output);
}
