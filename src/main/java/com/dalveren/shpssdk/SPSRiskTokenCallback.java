package com.dalveren.shpssdk;

/** Gets the outcome of one risk token request. */
public interface SPSRiskTokenCallback {
    void onSuccess(String riskToken);

    void onFailure(int code, String message);
}
