/*
 * Holds a video or audio upload certificate read from JSON and validates it in place.
 * checkCertificateIsValid requires a positive expire and a non-empty services list, then checks
 * the optional fingerprint. An invalid fingerprint is dropped, a normal hit lets the media ids be
 * skipped, and otherwise imgId plus an id that depends on mediaType must be present. Services that
 * fail their own check, which decrypts credentials with aesKey, are removed, and at least one must
 * remain.
 */
package com.dalveren.mms.mmsgenericuploader.model.vod;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.upload9.MimeTypeProvider;

@Keep
public class VodCertificate implements Serializable, MimeTypeProvider {

    @SerializedName("expire")
    private long expire;

    @SerializedName("services")
    private List<VodServiceCertificate> services;

    @SerializedName("biz")
    private int biz;

    @SerializedName("img_id")
    private String imgId;

    @SerializedName("mid")
    private long mid;

    @SerializedName("smid")
    private String smid;

    @SerializedName("vid")
    private String vid;

    @SerializedName("mediatype")
    private int mediaType;

    @SerializedName("fingerprint_info")
    private VodFingerprintInfo fingerprintInfo;

    @SerializedName("additional_ids")
    private AdditionalIds additionalIds;

    private long tokenStartTime;

    /**
     * check token is valid or not
     *
     * @return is token is valid or not
     */
    public boolean checkCertificateIsValid(String aesKey, int characteristicCount) {
        // A missing expire or services list fails before the fingerprint or any service is
        // touched.
        if (expire <= 0) {
            return false;
        }
        // check service
        if (services == null || services.size() == 0) {
            return false;
        }
        // check fingerprint
        if (fingerprintInfo != null) {
            // getMimeType is passed so the fingerprint checks vid for video and mid for audio.
            if (!fingerprintInfo.checkFingerprintValidity(getMimeType())) {
                // Dropping an invalid fingerprint skips the id checks below for this call and goes
                // straight to the service loop.
                fingerprintInfo = null;
            } else {
                // A normal hit carries the media ids in the fingerprint, so only black hits and
                // no-hits need the certificate's own ids.
                if (fingerprintInfo.getHitStatus() != UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    if (TextUtils.isEmpty(imgId)) {
                        return false;
                    }
                    // Types 0 and 1 need vid, type 2 needs smid or a positive mid, and any other
                    // value fails even though getMimeType treats it as video.
                    switch (mediaType) {
                        case 0:
                        case 1:
                            if (TextUtils.isEmpty(vid)) {
                                return false;
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(smid) && mid <= 0) {
                                return false;
                            }
                            if (TextUtils.isEmpty(smid)) {
                                // Example: an empty smid with mid 42 sets smid to "42", so getSmid
                                // has a value afterwards.
                                this.smid = String.valueOf(mid);
                            }
                            break;
                        default:
                            return false;
                    }
                }
            }
        } else {

            // Without a fingerprint the same id rules apply as for a non-normal hit.
            if (TextUtils.isEmpty(imgId)) {
                return false;
            }
            switch (mediaType) {
                case 0:
                case 1:
                    if (TextUtils.isEmpty(vid)) {
                        return false;
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(smid) && mid <= 0) {
                        return false;
                    }
                    if (TextUtils.isEmpty(smid)) {
                        this.smid = String.valueOf(mid);
                    }
                    break;
                default:
                    return false;
            }
        }
        //decrypt token
        for (Iterator<VodServiceCertificate> it = services.iterator(); it.hasNext(); ) {
            VodServiceCertificate service = it.next();
            // Every service is checked and decrypted, even after earlier ones have failed.
            if (!service.checkCertificateValidity(aesKey)) {
                it.remove();
            }
        }
        return services.size() > 0;
    }

    public AdditionalIds getAdditionalIds() {
        if (additionalIds == null || additionalIds.imgIdList == null) {
            return null;
        }
        // Returned only when image ids are non-empty and at least one of the vid or smid lists is
        // non-empty; e.g. img_ids [a] with vids [] and smids [s] is returned, while img_ids [] is
        // not.
        if (additionalIds.imgIdList.size() > 0 && ((additionalIds.vidList != null && additionalIds.vidList.size() > 0)
                || (additionalIds.smidList != null && additionalIds.smidList.size() > 0))) {
            return additionalIds;
        }
        return null;
    }

    @Override
    public UploadDef.MimeType getMimeType() {
        switch (mediaType) {
            case 0:
            case 1:
                return UploadDef.MimeType.VIDEO;
            case 2:
                return UploadDef.MimeType.AUDIO;
            default:
                // Unknown media types fall back to video, so the fingerprint check applies the vid
                // rule to them.
                return UploadDef.MimeType.VIDEO;
        }
    }

    public long getExpiredTime() {
        return tokenStartTime + expire;
    }

    public VodFingerprintInfo getFingerprintInfo() {
        return fingerprintInfo;
    }

    public String getImgId() {
        return imgId;
    }

    public List<VodServiceCertificate> getServiceCertificate() {
        return services;
    }

    public String getSmid() {
        return smid;
    }

    public String getVid() {
        return vid;
    }

    public void setTokenStartTime(long tokenStartTime) {
        this.tokenStartTime = tokenStartTime;
    }

    /**
     * Plain holder filled by Gson, with public and unchecked fields; getAdditionalIds filters out
     * sets that lack image ids or media ids.
     */
    public static class AdditionalIds {

        @SerializedName("img_ids")
        public List<String> imgIdList;

        @SerializedName("vids")
        public List<String> vidList;

        @SerializedName("smids")
        public List<String> smidList;
    }


}
