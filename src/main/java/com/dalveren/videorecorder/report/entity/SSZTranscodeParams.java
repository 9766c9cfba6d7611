package com.dalveren.videorecorder.report.entity;

/**
 * What one transcode ended with, for its report: the result code (0 for success) and its sub code,
 * whether the encoder had to be switched on the way, the output video (length in ms, size, frame
 * rate, bitrate; encode data type, decoder and encoder types) and audio (sample rate, bitrate,
 * channels).
 */
public class SSZTranscodeParams {
    private int resultCode;
    private boolean switchEncode;
    private int resultSubCode;
    private long videoDuration;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int videoBitrate;
    private int encodeDatatype;
    private int decodeType;
    private int encodeType;
    private int audioSampleRate;
    private int audioBitrate;
    private int audioChannel;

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

    public int getResultSubCode() {
        return resultSubCode;
    }

    public void setResultSubCode(int resultSubCode) {
        this.resultSubCode = resultSubCode;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getEncodeDatatype() {
        return encodeDatatype;
    }

    public void setEncodeDatatype(int encodeDatatype) {
        this.encodeDatatype = encodeDatatype;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }
}
