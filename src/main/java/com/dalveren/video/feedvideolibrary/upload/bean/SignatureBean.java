package com.dalveren.video.feedvideolibrary.upload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One upload service of an UploadSignatureInfo and its token (kept encrypted until the media
 * bridge decrypts it for the upload).
 */
public class SignatureBean {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
