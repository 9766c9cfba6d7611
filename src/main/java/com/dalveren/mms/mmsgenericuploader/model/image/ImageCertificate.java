/*
 * Holds an image upload certificate read from JSON and validates it in place, pruning its lists as
 * it goes. checkCertificateIsValid fails on a non-positive expire. It then keeps only service
 * certificates whose own check passes, and each of those checks decrypts its secrets with aesKey.
 * Next it strips empty additional ids, discards the fingerprint list whole if any entry is bad,
 * and finally requires enough non-empty image ids. Getters return the pruned lists once validation
 * has run, and getExpiredTime relies on setTokenStartTime having been called first.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.upload9.MimeTypeProvider;

@Keep
public class ImageCertificate implements Serializable, MimeTypeProvider {

    @SerializedName("img_ids")
    private List<String> imgIds;

    @SerializedName("expire")
    private long expire;

    @SerializedName("services")
    private List<ImageServiceCertificate> serviceCertificates;

    @SerializedName("fingerprint_infos")
    private List<ImageFingerprintInfo> fingerprintInfos;

    @SerializedName("additional_img_ids")
    private List<String> additionalImgIds;

    /**
     * Not mapped to JSON; it stays 0 until setTokenStartTime is called and is read only by
     * getExpiredTime.
     */
    private long tokenStartTime;

    /**
     * check token is valid or not
     *
     * @return is token is valid or not
     */
    public boolean checkCertificateIsValid(String aesKey, int identifyCount) {
        // A missing expire field leaves 0, so the certificate fails here before any list is
        // changed.
        if (expire <= 0) {
            return false;
        }

        /*--------- parse certificate and check ---------*/
        if (!checkServiceCertificateValidity(aesKey)) {
            return false;
        }

        // Never fails the certificate; it only normalizes additionalImgIds.
        checkAdditionalImgIdValidity();

        return checkFingerprintValidity(identifyCount);
    }


    public List<String> getAdditionalImgIds() {
        return additionalImgIds;
    }

    public long getExpiredTime() {
        // Sum of the caller-set start time and the server lifetime, e.g. start 1000 with expire
        // 3600 gives 4600, in whatever unit the caller used for the start.
        return tokenStartTime + expire;
    }

    public List<ImageFingerprintInfo> getFingerprintInfos() {
        return fingerprintInfos;
    }

    public List<String> getImgIds() {
        return imgIds;
    }

    public List<ImageServiceCertificate> getServiceCertificates() {
        return serviceCertificates;
    }

    public void setTokenStartTime(long tokenStartTime) {
        this.tokenStartTime = tokenStartTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageCertificate{" +
                "imgIds=" + imgIds +
                ", expire=" + expire +
                ", \nserviceCertificates=" + serviceCertificates +
                ", \nfingerprintInfos=" + fingerprintInfos +
                ", \nadditionalImgIds=" + additionalImgIds +
                ", tokenStartTime=" + tokenStartTime +
                '}';
    }

    @Override
    public UploadDef.MimeType getMimeType() {
        return UploadDef.MimeType.IMAGE;
    }

    private void checkAdditionalImgIdValidity() {
        if (additionalImgIds != null) {
            // Removal goes through the iterator because removing from the list inside a for-each
            // would throw ConcurrentModificationException.
            for (Iterator<String> it = additionalImgIds.iterator(); it.hasNext(); ) {
                String imgId = it.next();
                if (TextUtils.isEmpty(imgId)) {
                    it.remove();
                }
            }
            // A list left empty after pruning becomes null, so callers only need a null check.
            if (additionalImgIds.size() <= 0) {
                additionalImgIds = null;
            }
        }
    }

    private boolean checkFingerprintValidity(int identifyCount) {
        if (fingerprintInfos != null && fingerprintInfos.size() > 0) {
            for (ImageFingerprintInfo fingerprintInfo : fingerprintInfos) {
                // One null or invalid entry discards the whole list and stops the loop, but hits
                // counted from earlier entries still lower identifyCount; e.g. [normal hit,
                // invalid] with identifyCount 3 passes 2 on, with fingerprintInfos now null.
                if (fingerprintInfo == null || !fingerprintInfo.checkFingerprintValidity()) {
                    fingerprintInfos = null;
                    break;
                }
                // Each normal hit lowers the number of image ids required; black hits and no-hits
                // do not.
                if (fingerprintInfo.getHitStatus() == UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    identifyCount--;
                }
            }
        }
        return checkImgIdValidity(identifyCount);
    }

    private boolean checkImgIdValidity(int identityCount) {
        if (imgIds == null) {
            return false;
        }
        for (Iterator<String> it = imgIds.iterator(); it.hasNext(); ) {
            String imgId = it.next();
            if (TextUtils.isEmpty(imgId)) {
                it.remove();
            }
        }
        // Example: imgIds [a, "", b] with identityCount 2 prunes to size 2 and passes; a count of
        // 0 or less passes even an empty list.
        return imgIds.size() >= identityCount;
    }

    private boolean checkServiceCertificateValidity(String aesKey) {
        if (serviceCertificates == null || serviceCertificates.size() == 0) {
            return false;
        }
        for (Iterator<ImageServiceCertificate> it = serviceCertificates.iterator(); it.hasNext(); ) {
            ImageServiceCertificate serviceCertificate = it.next();
            if (!serviceCertificate.checkCertificateValidity(aesKey)) {
                it.remove();
            }
        }
        // True only when at least one service survived, and the surviving list is what
        // getServiceCertificates returns.
        return serviceCertificates.size() > 0;
    }


}
