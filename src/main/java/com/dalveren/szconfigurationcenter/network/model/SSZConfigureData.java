package com.dalveren.szconfigurationcenter.network.model;

/**
 * The configuration center's whole answer (sdkapi/v1/sdk_config's "data"): how long it stays valid
 * (ms) and each SDK's settings.
 */
public class SSZConfigureData {
    private long expireTime;
    private SSZPushSdkModel pushSdk;
    private SSZConvertSdkModel convertSdk;
    private SSZPlaySdkModel playSdk;
    private SSZCommonModel common;

    public long getExpireTime() {
        return expireTime;
    }

    public SSZPushSdkModel getPushSdk() {
        return pushSdk;
    }

    public SSZConvertSdkModel getConvertSdk() {
        return convertSdk;
    }

    public SSZPlaySdkModel getPlaySdk() {
        return playSdk;
    }

    public SSZCommonModel getCommon() {
        return common;
    }
}
