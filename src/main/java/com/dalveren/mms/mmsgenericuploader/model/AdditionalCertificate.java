/*
 * Keeps pools of upload credentials split by media kind and hands out exactly the number of file
 * ids a caller asks for. Beans go into the video, audio or image list by their own mime type. Both
 * lookup methods first drop beans that fail checkCertificateValidity, so even reading the count
 * changes the stored lists. getAdditionalCertificate then has each surviving bean split off part
 * of its ids through buildNewAdditionalCertificateBean, and removes beans it empties.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class AdditionalCertificate implements Serializable {

    private static final String TAG = "MMSGU_ADD_CER";

    /**
     * Each list may be null until the first bean of that kind is added; the no-argument
     * constructor leaves all three null.
     */
    @SerializedName("video")
    private List<AdditionalCertificateBean> videoAdditionalCertificate;

    @SerializedName("audio")
    private List<AdditionalCertificateBean> audioAdditionalCertificate;

    @SerializedName("image")
    private List<AdditionalCertificateBean> imageAdditionalCertificate;

    public AdditionalCertificate(List<AdditionalCertificateBean> videoAdditionalCertificate, List<AdditionalCertificateBean> audioAdditionalCertificate, List<AdditionalCertificateBean> imageAdditionalCertificate) {
        this.videoAdditionalCertificate = videoAdditionalCertificate;
        this.audioAdditionalCertificate = audioAdditionalCertificate;
        this.imageAdditionalCertificate = imageAdditionalCertificate;
    }

    /**
     * Beans whose mime type is null or not one of the three kinds are dropped without notice.
     * Lists are created on first use, so an empty pool can still accept beans.
     */
    public void addAdditionalCertificate(AdditionalCertificateBean additionalCertificateBean) {
        if (additionalCertificateBean == null) {
            return;
        }
        if (additionalCertificateBean.getMimeType() == UploadDef.MimeType.IMAGE) {
            if (imageAdditionalCertificate == null) {
                imageAdditionalCertificate = new ArrayList<>();
            }
            imageAdditionalCertificate.add(additionalCertificateBean);
        } else if (additionalCertificateBean.getMimeType() == UploadDef.MimeType.VIDEO) {
            if (videoAdditionalCertificate == null) {
                videoAdditionalCertificate = new ArrayList<>();
            }
            videoAdditionalCertificate.add(additionalCertificateBean);
        } else if (additionalCertificateBean.getMimeType() == UploadDef.MimeType.AUDIO) {
            if (audioAdditionalCertificate == null) {
                audioAdditionalCertificate = new ArrayList<>();
            }
            audioAdditionalCertificate.add(additionalCertificateBean);
        }
    }

    /*
     * 过滤过期凭证后, 按需要的数量取出凭证, 数量不足时返回null
     * @param  needCount, 需要的凭证个数
     * @return List<AdditionalCertificateBean>
     */
    public List<AdditionalCertificateBean> getAdditionalCertificate(int needCount, UploadDef.MimeType mimeType) {
        // Stays null unless the full count is met, so callers get either every requested id or
        // nothing.
        List<AdditionalCertificateBean> resultAdditionalCertificateList = null;

        List<AdditionalCertificateBean> certificateBeanList = null;
        if (mimeType == UploadDef.MimeType.IMAGE) {
            certificateBeanList = imageAdditionalCertificate;
        } else if (mimeType == UploadDef.MimeType.VIDEO) {
            certificateBeanList = videoAdditionalCertificate;
        } else if (mimeType == UploadDef.MimeType.AUDIO) {
            certificateBeanList = audioAdditionalCertificate;
        }

        // A null or empty pool, or a mime type other than the three kinds, returns null even when
        // needCount is zero.
        if (certificateBeanList != null && certificateBeanList.size() > 0) {
            //过滤过期AdditionalCertificateBean, 并统计当前可用的DP凭证数量
            int availableCount = 0;
            // Invalid beans are removed from the stored list itself, so they are gone for later
            // calls too.
            Iterator<AdditionalCertificateBean> validityItr = certificateBeanList.iterator();
            while (validityItr.hasNext()) {
                AdditionalCertificateBean bean = validityItr.next();
                if (bean.checkCertificateValidity()) {
                    availableCount += bean.availableCount();
                } else {
                    validityItr.remove();
                }
            }
            // Checking the total before splitting means no ids leave any bean when the pool is
            // short.
            if (availableCount < needCount) {
                Log.d(TAG, "getAdditionalCertificate, availableCount: " + availableCount
                    + "needCount" + needCount);
                return null;
            }

            //过滤过期字段后, 根据需要数量, 生成新的DP凭证bean
            List<AdditionalCertificateBean> tempList = new ArrayList<>();
            // Example: valid beans with 3 and 2 ids and needCount 4. The first gives a bean with 3
            // ids and, now empty, is removed, leaving needCount 1. The second gives a bean with 1
            // id and keeps its other id in the pool. The result holds two beans.
            Iterator<AdditionalCertificateBean> itr = certificateBeanList.iterator();
            while (itr.hasNext() && needCount > 0) {
                AdditionalCertificateBean originBean = itr.next();
                AdditionalCertificateBean newBean = originBean.buildNewAdditionalCertificateBean(mimeType, needCount);
                needCount = needCount - newBean.availableCount();
                tempList.add(newBean);
                if (originBean.availableCount() == 0) {
                    itr.remove();
                }
            }
            // A needCount of zero or less on a non-empty pool skips the loop and returns an empty
            // list.
            if (needCount <= 0) {
                resultAdditionalCertificateList = tempList;
            }
        }
        return resultAdditionalCertificateList;
    }

    /**
     * Sums the ids of each valid bean of the given kind and removes invalid beans as a side
     * effect. Returns 0 for an empty pool or an unknown kind.
     */
    public int getAdditionalCertificateCount(UploadDef.MimeType mimeType) {
        List<AdditionalCertificateBean> certificateBeanList = null;
        if (mimeType == UploadDef.MimeType.IMAGE) {
            certificateBeanList = imageAdditionalCertificate;
        } else if (mimeType == UploadDef.MimeType.VIDEO) {
            certificateBeanList = videoAdditionalCertificate;
        } else if (mimeType == UploadDef.MimeType.AUDIO) {
            certificateBeanList = audioAdditionalCertificate;
        }

        int availableCount = 0;
        if (certificateBeanList != null && certificateBeanList.size() > 0) {
            Iterator<AdditionalCertificateBean> itr = certificateBeanList.iterator();
            while (itr.hasNext()) {
                AdditionalCertificateBean bean = itr.next();
                if (bean.checkCertificateValidity()) {
                    availableCount += bean.availableCount();
                } else {
                    itr.remove();
                }
            }
        }
        return availableCount;
    }

    public AdditionalCertificate() {
    }

    public List<AdditionalCertificateBean> getAudioAdditionalCertificate() {
        return audioAdditionalCertificate;
    }

    public List<AdditionalCertificateBean> getImageAdditionalCertificate() {
        return imageAdditionalCertificate;
    }

    public List<AdditionalCertificateBean> getVideoAdditionalCertificate() {
        return videoAdditionalCertificate;
    }


}
