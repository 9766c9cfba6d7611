/*
 * Mutable record of one file's upload state: the main file and an attachment, each with path, MD5,
 * size, id and play URL, plus a fingerprint hit status and a list of service certificates.
 * useNextServiceCertificate advances an index through that list and returns the certificate at the
 * new index only while the index is in range and expiredTime is still in the future.
 * currentServiceCertificate and isBreakNotify read the certificate at the current index.
 * setServiceCertificates must be called before these three methods, because each calls size() on
 * the list.
 */
package app.upload9;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.util.List;

public class FileUploadInfo {

    public String storageKey;

    public UploadDef.MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(UploadDef.MimeType mimeType) {
        this.mimeType = mimeType;
    }

    public UploadDef.MimeType mimeType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String filePath;

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String fileMd5;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    public String fileId;

    public String getFilePlayUrl() {
        return filePlayUrl;
    }

    public void setFilePlayUrl(String filePlayUrl) {
        this.filePlayUrl = filePlayUrl;
    }
    public String filePlayUrl;



    public String getAttachFilePath() {
        return attachFilePath;
    }

    public void setAttachFilePath(String factorThumbFilePath) {
        this.attachFilePath = factorThumbFilePath;
    }
    public String attachFilePath;

    public String getAttachFileMd5() {
        return attachFileMd5;
    }

    public void setAttachFileMd5(String factorThumbFileMd5) {
        this.attachFileMd5 = factorThumbFileMd5;
    }
    public String attachFileMd5;

    public long getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(long thumbnailfileSize) {
        this.attachFileSize = thumbnailfileSize;
    }
    public long attachFileSize;

    public String getAttachFileId() {
        return attachFileId;
    }

    public void setAttachFileId(String factorThumbFileId) {
        this.attachFileId = factorThumbFileId;
    }
    public String attachFileId;

    public String getAttachFilePlayUrl() {
        return attachFilePlayUrl;
    }

    public void setAttachFilePlayUrl(String factorThumbFilePlayUrl) {
        this.attachFilePlayUrl = factorThumbFilePlayUrl;
    }
    public String attachFilePlayUrl;

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
    /**
     * Compared with System.currentTimeMillis(), so it holds epoch milliseconds. While it keeps its
     * default of 0, every certificate counts as expired.
     */
    public long expiredTime;

    public UploadDef.FingerprintHitStatus getFingerprintHitStatus() {
        return fingerprintHitStatus;
    }

    public void setFingerprintHitStatus(UploadDef.FingerprintHitStatus fingerprintHitStatus) {
        this.fingerprintHitStatus = fingerprintHitStatus;
    }
    /**
     * Stays NO_HIT until a caller sets another status.
     */
    public UploadDef.FingerprintHitStatus fingerprintHitStatus = UploadDef.FingerprintHitStatus.NO_HIT;


    /**
     * Stores the caller's list itself rather than a copy, and leaves serviceIndex unchanged.
     * Replacing the list therefore resumes at the old position.
     */
    public void setServiceCertificates(List<? extends ServiceCertificate> serviceCertificates) {
        this.serviceCertificates = serviceCertificates;
    }
    public List<? extends ServiceCertificate> serviceCertificates;


    public int getServiceIndex() {
        return serviceIndex;
    }

    /**
     * -1 means no certificate has been chosen yet. It has no setter and only changes in
     * useNextServiceCertificate.
     */
    public int serviceIndex = -1;

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }
    public long uploadedSize;

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String stortageKey){
        this.storageKey = stortageKey;
    }

    public ServiceCertificate useNextServiceCertificate() {
        ServiceCertificate serviceCertificate = null;
        // The index advances even when the call returns null. With two certificates, three calls
        // return cert 0, then cert 1, then null, leaving the index at 2.
        ++serviceIndex;
        Log.d("MMSGU_FileUploadInfo","UseNextServiceCertificate, serviceIndex:"+ serviceIndex
                + ", serviceCertificates:"+serviceCertificates.size());
        if(serviceIndex < serviceCertificates.size()) {
            long currTime = System.currentTimeMillis();
            // One expiry time covers the whole list. Because the test is strictly greater, an
            // expiredTime equal to the current time already counts as expired.
            if(expiredTime > currTime) {
                serviceCertificate = serviceCertificates.get(serviceIndex);
            }
            else{
                Log.d("MMSGU_FileUploadInfo",
                    "service certificate expired, expiredTime:"+expiredTime
                        +", currTime:"+System.currentTimeMillis());
            }
        }
        return serviceCertificate;
    }

    public ServiceCertificate currentServiceCertificate() {
        Log.d("MMSGU_FileUploadInfo","current serviceIndex:"+ serviceIndex + ", serviceSize:"+serviceCertificates.size());
        // Returns null before the first useNextServiceCertificate call (index -1) and after the
        // list is used up. The certificate's expiry is not rechecked here.
        if(serviceIndex>=0 && serviceIndex < serviceCertificates.size()) {
            return serviceCertificates.get(serviceIndex);
        }
        return null;
    }
    public boolean isBreakNotify() {
        boolean breakNotify = false;

        // An index outside the list, either before the first certificate or past the last, gives
        // false rather than throwing.
        if(serviceIndex > serviceCertificates.size() - 1 || serviceIndex < 0)
            return breakNotify;

        breakNotify = serviceCertificates.get(serviceIndex).isBreakNotify();
        return breakNotify;
    }

    @NonNull
    @Override
    public String toString() {
        // The string spans several lines. It leaves out storageKey and uploadedSize.
        return "FileUploadInfo{" +
            "\nmimeType=" + mimeType +
            ", \nfilePath='" + filePath + '\'' +
            ", \nfileMd5='" + fileMd5 + '\'' +
            ", \nfileSize=" + fileSize +
            ", \nfileId='" + fileId + '\'' +
            ", \nfilePlayUrl='" + filePlayUrl + '\'' +
            ", \nattachFilePath='" + attachFilePath + '\'' +
            ", \nattachFileMd5='" + attachFileMd5 + '\'' +
            ", \nattachFileSize=" + attachFileSize +
            ", \nattachFileId='" + attachFileId + '\'' +
            ", \nattachFilePlayUrl='" + attachFilePlayUrl + '\'' +
            ", \nexpiredTime=" + expiredTime +
            ", \nhitStatus=" + fingerprintHitStatus +
            ", \nserviceCertificates=" + serviceCertificates +
            ", \nserviceIndex=" + serviceIndex +
            '}';
    }


}
