/*
 * One fingerprint entry of an image certificate: getHitStatus maps the raw hit_status code to an
 * enum, and checkFingerprintValidity requires an md5 and, for any hit, an image id.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageFingerprintInfo implements Serializable {
    @SerializedName("md5")
    private String md5;

    @SerializedName("fsize")
    private long fileSize;

    @SerializedName("img_id")
    private String imgId;

    @SerializedName("hit_status")
    private int hitStatus;

    /**
     * check fingerprint is valid or not
     *
     * @return is fingerprint is valid or not
     */
    public boolean checkFingerprintValidity() {
        // An empty md5 fails the entry whatever its hit status.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // Normal and black hits both need imgId; a no-hit needs only the md5.
        if (getHitStatus() != UploadDef.FingerprintHitStatus.NO_HIT) {
            return !TextUtils.isEmpty(imgId);
        } else {
            return true;
        }
    }

    public UploadDef.FingerprintHitStatus getHitStatus() {
        switch (hitStatus) {
            case 1:
                return UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT;
            case 2:
                return UploadDef.FingerprintHitStatus.BLACK_FINGERPRINT_HIT;
            // Any other code, including 0 when hit_status is absent from the JSON, counts as no
            // hit.
            default:
                return UploadDef.FingerprintHitStatus.NO_HIT;
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getImgId() {
        return imgId;
    }

    public String getMd5() {
        return md5;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageFingerprintInfo{" +
                "md5='" + md5 + '\'' +
                ", totalFileSize=" + fileSize +
                ", imgId='" + imgId + '\'' +
                ", hitStatus=" + hitStatus +
                '}';
    }
}
