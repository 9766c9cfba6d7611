/*
 * Describes one VOD upload service from the certificate JSON; VodCertificate calls
 * checkCertificateValidity on each service and removes those that fail. The check requires service
 * id and both domains, then decrypts credentials with aesKey depending on mode: the token without
 * S3, the access and secret keys with S3. Decrypted values replace the stored ones, so getters
 * return decrypted values after a passing check, and a second call would decrypt them again. The
 * check then defaults the cover upload domain and requires a bucket for two specific service ids.
 */
package com.dalveren.mms.mmsgenericuploader.model.vod;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import upload.util.VodUtils;

import java.io.Serializable;
import java.util.HashMap;

import app.upload9.ServiceCertificate;

import com.google.gson.annotations.SerializedName;

@Keep
public class VodServiceCertificate implements Serializable, ServiceCertificate {

    @SerializedName("serviceid")
    private String serviceId;

    @SerializedName("access_key")
    private String accessKey;

    @SerializedName("secret_key")
    private String secretKey;

    @SerializedName("token")
    private String token;

    @SerializedName("covertoken")
    private String coverToken;

    @SerializedName("domain")
    private String playDomain;

    @SerializedName("uploaddomain")
    private String uploadDomain;

    @SerializedName("coveruploaddomain")
    private String coverUploadDomain;

    @SerializedName("bucket")
    private String bucket;

    @SerializedName("urlformat")
    private String urlFormat;

    @SerializedName("keyformat")
    private String keyFormat;

    @SerializedName("coverformat")
    private String coverFormat;

    @SerializedName("s3")
    private boolean useS3;

    @SerializedName("break_notify")
    private boolean breakNotify;

    @SerializedName("s3_metadata")
    private HashMap<Object, Object> s3Metadata;

    @SerializedName("mode")
    private int mode;

    @SerializedName("slicesize")
    private int sliceSize;

    @SerializedName("androidpoolsize")
    private int androidPoolSize;

    public boolean checkCertificateValidity(String aesKey) {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(playDomain) || TextUtils.isEmpty(uploadDomain)) {
            return false;
        }
        // In S3 mode the token is neither required nor decrypted; outside S3 mode the keys are
        // ignored.
        if (!useS3) {
            if (TextUtils.isEmpty(token)) {
                return false;
            } else {
                //decrypt token
                String tempToken = VodUtils.decryptAes(token, aesKey);
                if (TextUtils.isEmpty(tempToken)) {
                    return false;
                } else {
                    // Only replaced on a non-empty result, so a failed decrypt leaves the original
                    // token in place.
                    token = tempToken;
                }
            }
        } else {
            if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
                return false;
            } else {
                //decrypt key
                String tempAccessKey = VodUtils.decryptAes(accessKey, aesKey);
                String tempSecretKey = VodUtils.decryptAes(secretKey, aesKey);
                // An empty result fails the certificate, and both keys stay encrypted.
                if (TextUtils.isEmpty(tempAccessKey) || TextUtils.isEmpty(tempSecretKey)) {
                    return false;
                } else {
                    accessKey = tempAccessKey;
                    secretKey = tempSecretKey;
                }
                // For S3, break notification is forced off when s3_metadata is absent or empty;
                // non-S3 services keep the JSON value.
                if (breakNotify && (s3Metadata == null || s3Metadata.size() == 0)) {
                    breakNotify = false;
                }
            }
        }
        // Runs only after the credentials pass; e.g. an empty coveruploaddomain with uploaddomain
        // "u" makes getCoverUploadDomain return "u".
        if (TextUtils.isEmpty(coverUploadDomain)) {
            coverUploadDomain = uploadDomain;
        }
        // These two service ids also need a non-empty bucket; for every other id the bucket is
        // optional.
        if (TextUtils.equals(serviceId, "shopeeuss") || TextUtils.equals(serviceId, "txcloud")) {
            return !TextUtils.isEmpty(bucket);
        }
        return true;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    public int getAndroidPoolSize() {
        return androidPoolSize;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    public String getCoverFormat() {
        return coverFormat;
    }

    public String getCoverToken() {
        // Returned as deserialized, because checkCertificateValidity never decrypts the cover
        // token.
        return coverToken;
    }

    public String getCoverUploadDomain() {
        return coverUploadDomain;
    }

    @Override
    public String getKeyFormat() {
        return keyFormat;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String getPlayDomain() {
        return playDomain;
    }

    public String getQuicUploadDomain() {
        // Always null, because VOD services read no QUIC domain from JSON.
        return null;
    }

    @Override
    public HashMap<Object, Object> getS3Metadata() {
        return s3Metadata;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getUploadDomain() {
        return uploadDomain;
    }

    public String getUrlFormat() {
        return urlFormat;
    }

    @Override
    public boolean isBreakNotify() {
        return breakNotify;
    }

    @Override
    public boolean isUseS3() {
        return useS3;
    }

    @NonNull
    @Override
    public String toString() {
        return "VodSignature{" +
                "serviceId='" + serviceId + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", token='" + token + '\'' +
                ", coverToken='" + coverToken + '\'' +
                ", playDomain='" + playDomain + '\'' +
                ", uploadDomain='" + uploadDomain + '\'' +
                ", coverUploadDomain='" + coverUploadDomain + '\'' +
                ", bucket='" + bucket + '\'' +
                ", urlFormat='" + urlFormat + '\'' +
                ", coverFormat='" + coverFormat + '\'' +
                ", useS3=" + useS3 +
                ", breakNotify=" + breakNotify +
                ", s3MetaData=" + s3Metadata +
                ", mode=" + mode +
                ", sliceSize=" + sliceSize +
                ", androidPoolSize=" + androidPoolSize +
                '}';
    }
}
