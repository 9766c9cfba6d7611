package com.dalveren.videorecorder.report.entity;

/**
 * What one transcode ended with, for its report: the result code (0 for success) and whether the
 * encoder had to be switched on the way.
 */
public class SSZTranscodeParams {
    private int resultCode;
    private boolean switchEncode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSwitchEncode() {
        return switchEncode;
    }

    public void setSwitchEncode(boolean switchEncode) {
        this.switchEncode = switchEncode;
    }
}
