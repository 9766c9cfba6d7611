package com.dalveren.shpssdk;

/**
 * Events the security SDK hands back to the app that built it.
 */
public interface SPSCallback {
    void onGetRiskTokenSuccess(String df);

    void onGetRiskTokenFail(int code, String error);

    void onVerifyCertificationFail(String error);

    void spsLog(int priority, String msg);

    void pollResult(SPSType riskType);

    void isReady(boolean ready);
}
