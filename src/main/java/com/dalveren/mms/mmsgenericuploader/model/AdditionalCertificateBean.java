/*
 * Holds one batch of upload credentials: file ids, plus a matching list of attach ids for audio
 * and video, an expiry time, and the service certificates they belong to. checkCertificateValidity
 * decides whether a batch can be used, and availableCount reports its size.
 * buildNewAdditionalCertificateBean moves some ids out of this batch into a new one and leaves the
 * rest here.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import android.text.TextUtils;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.upload9.ServiceCertificate;

public class AdditionalCertificateBean implements Serializable {

    private final List<String> fileIds;
    private final List<String> attachFileIds;
    /**
     * Compared with System.currentTimeMillis(), so it is in epoch milliseconds.
     */
    private final long expiredTime; //过期时间
    private final UploadDef.MimeType mimeType;
    private final List<? extends ServiceCertificate> serviceCertificates;

    public AdditionalCertificateBean(UploadDef.MimeType mimeType, List<String> fileIds, List<String> attachFileIds, long expiredTime, List<? extends ServiceCertificate> serviceCertificates) {
        this.mimeType = mimeType;
        this.fileIds = fileIds;
        this.attachFileIds = attachFileIds;
        this.expiredTime = expiredTime;
        this.serviceCertificates = serviceCertificates;
    }

    /**
     * Counts every entry, including empty strings that buildNewAdditionalCertificateBean skips.
     */
    public int availableCount() {
        if (fileIds == null) {
            return 0;
        }
        return fileIds.size();
    }

    /**
     * Requires non-null fileIds, and non-null attachFileIds for audio or video. Takes the first
     * min(size, needCount) non-empty ids out of this bean. If too few non-empty ids exist, the
     * taken ones go back to the front of the list and null is returned. Example: ids ["a","","b"]
     * with needCount 2 gives "a" and "b" and leaves [""] here, since the clamped count of 2 finds
     * enough non-empty ids.
     */
    public AdditionalCertificateBean buildNewAdditionalCertificateBean(UploadDef.MimeType inMimeType, int needCount) {
        int availableCount = this.fileIds.size();
        needCount = Math.min(availableCount, needCount);
        List<String> fileIds = new ArrayList<>();
        List<String> attachFileIds = new ArrayList<>();
        Iterator<String> fileIdsItr = this.fileIds.iterator();
        int remainingFileIds = needCount;
        while (fileIdsItr.hasNext() && remainingFileIds > 0) {
            String fileId = fileIdsItr.next();
            if (!TextUtils.isEmpty(fileId)) {
                fileIds.add(fileId);
                remainingFileIds--;
                fileIdsItr.remove();
            }
        }
        if (remainingFileIds > 0) {
            this.fileIds.addAll(0, fileIds);
            return null;
        }
        // The attach loop reuses the clamped needCount, so audio and video beans take as many
        // attach ids as file ids and both lists stay the same size.
        if (inMimeType == UploadDef.MimeType.VIDEO || inMimeType == UploadDef.MimeType.AUDIO) {
            Iterator<String> attachFileIdsIntr = this.attachFileIds.iterator();
            while (attachFileIdsIntr.hasNext() && needCount > 0) {
                String attachFileId = attachFileIdsIntr.next();
                if (!TextUtils.isEmpty(attachFileId)) {
                    attachFileIds.add(attachFileId);
                    needCount--;
                    attachFileIdsIntr.remove();
                }
            }
            if (needCount > 0) {
                this.fileIds.addAll(0, fileIds);
                this.attachFileIds.addAll(0, attachFileIds);
                return null;
            }
        }
        // The new bean shares the expiry and the same serviceCertificates list; an image bean gets
        // an empty attach list.
        return new AdditionalCertificateBean(inMimeType, fileIds, attachFileIds, this.expiredTime, this.serviceCertificates);
    }

    //校验凭证是否可用
    public boolean checkCertificateValidity() {
        // An expiry equal to the current time already counts as expired.
        if (expiredTime <= System.currentTimeMillis()) {
            return false;
        }

        if (fileIds == null || fileIds.size() <= 0) {
            return false;
        }

        //图片不需要attachFileIds, 音视频的attachFileIds需与fileIds数量一致
        return mimeType == UploadDef.MimeType.IMAGE || (attachFileIds != null && fileIds.size() == attachFileIds.size());
    }

    public List<String> getAttachFileIds() {
        return attachFileIds;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public UploadDef.MimeType getMimeType() {
        return mimeType;
    }

    public List<? extends ServiceCertificate> getServiceCertificates() {
        return serviceCertificates;
    }
}
