package com.dalveren.video.feedvideolibrary.upload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One upload service of an UploadSignatureInfo: which service it is, where and how to upload to
 * it, and its token (kept encrypted until the media bridge decrypts it for the upload).
 */
public class SignatureBean {
    @SerializedName("serviceid")
    private String serviceid;
    @SerializedName("token")
    private String token;
    @SerializedName("accesskey")
    private String accesskey;
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("domain")
    private String domain;
    @SerializedName("uploaddomain")
    private String uploaddomain;
    @SerializedName("mode")
    private int mode;
    @SerializedName("slicesize")
    private int slicesize;
    @SerializedName("androidpoolsize")
    private int androidpoolsize;
    /** Set when the upload needs no report to the server afterwards. */
    @SerializedName("break_notify")
    private boolean breakNotify;
    /** "s3" when the service stores through the S3 protocol. */
    @SerializedName("storage_protocol")
    private String storageProtocol;

    public String getServiceid() {
        return serviceid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getDomain() {
        return domain;
    }

    public String getUploaddomain() {
        return uploaddomain;
    }

    public int getMode() {
        return mode;
    }

    public int getSlicesize() {
        return slicesize;
    }

    public int getAndroidpoolsize() {
        return androidpoolsize;
    }

    public boolean getBreakNotify() {
        return breakNotify;
    }

    public boolean isStorageProtocolS3() {
        return "s3".equalsIgnoreCase(storageProtocol);
    }
}
