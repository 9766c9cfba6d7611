/*
 * Describes one image upload service from the certificate JSON, which ImageCertificate validates
 * by calling checkCertificateValidity on each service and dropping those that fail. The check
 * requires service id, play and upload domains and token, decrypts the token first, and then for
 * S3 also decrypts both keys. Getters return the stored fields, so they give the values as
 * deserialized until that check has replaced them.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import upload.util.VodUtils;

import java.io.Serializable;
import java.util.HashMap;

import app.upload9.ServiceCertificate;

import com.google.gson.annotations.SerializedName;

/**
 * One image upload service. checkCertificateValidity replaces token, and for S3 also accessKey
 * and secretKey, with the decrypted value. A second call would pass those values through
 * decryptAes again.
 */
@Keep
public class ImageServiceCertificate implements Serializable, ServiceCertificate {
    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("play_domain")
    private String playDomain;

    @SerializedName("upload_domain")
    private String uploadDomain;

    @SerializedName("quic_domain")
    private String quicUploadDomain;

    @SerializedName("token")
    private String token;

    @SerializedName("bucket")
    private String bucket;

    @SerializedName("s3")
    private boolean useS3;

    @SerializedName("access_key")
    private String accessKey;

    @SerializedName("secret_key")
    private String secretKey;

    @SerializedName("break_notify")
    private boolean breakNotify;

    /**
     * Only inspected to decide whether breakNotify may stay true for an S3 service.
     */
    @SerializedName("s3_metadata")
    private HashMap<Object, Object> s3Metadata;

    public boolean checkCertificateValidity(String aesKey) {
        // quicUploadDomain and bucket are not required by this check.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(playDomain)
                || TextUtils.isEmpty(uploadDomain) || TextUtils.isEmpty(token)) {
            return false;
        }
        //decrypt token
        String tempToken = VodUtils.decryptAes(token, aesKey);
        // An empty decrypt result fails the service and leaves token as received.
        if (TextUtils.isEmpty(tempToken)) {
            return false;
        } else {
            // The token is overwritten before the S3 checks, so a later S3 failure still leaves it
            // decrypted.
            token = tempToken;
        }
        if (useS3) {
            // S3 requires both keys to be present, and both go through decryptAes here.
            if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
                return false;
            }
            //decrypt key
            String tempAccessKey = VodUtils.decryptAes(accessKey, aesKey);
            String tempSecretKey = VodUtils.decryptAes(secretKey, aesKey);
            // Both keys are replaced together or neither is.
            if (TextUtils.isEmpty(tempAccessKey) || TextUtils.isEmpty(tempSecretKey)) {
                return false;
            } else {
                accessKey = tempAccessKey;
                secretKey = tempSecretKey;
            }
            // For S3, break notification is forced off when s3_metadata is absent or empty, so a
            // true isBreakNotify implies metadata is present; non-S3 services keep the JSON value.
            if (breakNotify && (s3Metadata == null || s3Metadata.size() == 0)) {
                breakNotify = false;
            }
        }
        return true;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public String getPlayDomain() {
        return playDomain;
    }

    @Override
    public String getUploadDomain() {
        return uploadDomain;
    }

    public String getQuicUploadDomain() {
        return quicUploadDomain;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    @Override
    public boolean isUseS3() {
        return useS3;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public boolean isBreakNotify() {
        return breakNotify;
    }

    @Override
    public String getKeyFormat() {
        // Always empty for image services, unlike VodServiceCertificate, which returns its
        // keyformat field.
        return "";
    }

    @Override
    public HashMap<Object, Object> getS3Metadata() {
        return s3Metadata;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageServiceCertificate{" +
                "serviceId='" + serviceId + '\'' +
                ", playDomain='" + playDomain + '\'' +
                ", \nuploadDomain='" + uploadDomain + '\'' +
                ", \nquicUploadDomain='" + quicUploadDomain + '\'' +
                ", \ntoken='" + token + '\'' +
                ", bucket='" + bucket + '\'' +
                ", useS3=" + useS3 +
                ", \naccessKey='" + accessKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", \nbreakNotify=" + breakNotify +
                ", \ns3MetaData=" + s3Metadata +
                '}';
    }
}
