/*
 * Fingerprint result attached to a VOD certificate. getHitStatus maps the raw hit_status code to
 * an enum. checkFingerprintValidity applies only to normal hits: it requires the id matching the
 * media type and parses the extend JSON string to fill mediaUrl and coverUrl, which otherwise stay
 * null.
 */
package com.dalveren.mms.mmsgenericuploader.model.vod;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

@Keep
public class VodFingerprintInfo {

    @SerializedName("md5")
    private String md5;
    @SerializedName("fsize")
    private long fsize;
    @SerializedName("img_id")
    private String imgId;
    @SerializedName("vid")
    private String vid;
    @SerializedName("mid")
    private long mid;
    @SerializedName("hit_status")
    private int hitStatus;
    @SerializedName("extend")
    private String extend;
    /**
     * Not read from JSON; set only by checkFingerprintValidity on a normal hit.
     */
    private String mediaUrl;
    private String coverUrl;

    public boolean checkFingerprintValidity(UploadDef.MimeType mimeType) {
        if (getHitStatus() == UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
            //get id
            if (mimeType == UploadDef.MimeType.VIDEO) {
                if (TextUtils.isEmpty(vid)) {
                    return false;
                }
            } else if (mimeType == UploadDef.MimeType.AUDIO) {
                if (mid <= 0) {
                    return false;
                }
            }
            try {
                // A malformed extend makes JSONObject throw, and the catch below turns that into
                // false.
                JSONObject jsonObject = new JSONObject(extend);
                // optString returns an empty string for a missing key, which fails the check just
                // below.
                mediaUrl = jsonObject.optString("media_url");
                if (!TextUtils.isEmpty(mediaUrl)) {
                    // A missing cover_url leaves coverUrl empty but does not fail the fingerprint.
                    coverUrl = jsonObject.optString("cover_url");
                } else {
                    //no media url
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Black hits and no-hits are accepted without any field check.
        return true;
    }

    public UploadDef.FingerprintHitStatus getHitStatus() {
        switch (hitStatus) {
            case 1:
                return UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT;
            case 2:
                return UploadDef.FingerprintHitStatus.BLACK_FINGERPRINT_HIT;
            default:
                return UploadDef.FingerprintHitStatus.NO_HIT;
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getFsize() {
        return fsize;
    }

    public String getImgId() {
        return imgId;
    }

    public String getMd5() {
        return md5;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getSmid() {
        // Derived from mid, so an absent mid yields "0" rather than null.
        return String.valueOf(mid);
    }

    public String getVid() {
        return vid;
    }
}
