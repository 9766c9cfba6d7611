package com.dalveren.sz.picuploadsdk.bean;

import android.text.TextUtils;

import com.dalveren.video.feedvideolibrary.upload.bean.LocalUploadSignatureInfoBean;
import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload token a caller may hand to ImageUploader with a batch; the image uploads here pass
 * none (null), and the uploader reads nothing from it. A video upload's token carries its services.
 */
public class UploadSignatureInfo {
    /** The services a video may be uploaded to, in the order they are tried. */
    @SerializedName("services")
    private List<SignatureBean> services = new ArrayList<>();

    /** The ids the services know the upload by: video, media, small media and image. */
    @SerializedName("vid")
    private String vid;
    @SerializedName("mid")
    private long mid;
    @SerializedName("smid")
    private String smid;
    @SerializedName("imgId")
    private String imgId;
    /** When the token was issued and how long (ms) it stays valid. */
    @SerializedName("tokenStartTime")
    private long tokenStartTime;
    @SerializedName("expire")
    private long expire;

    public UploadSignatureInfo() {
    }

    /** A signature rebuilt from the local cache: one video id (vid) or small media id (smid). */
    public UploadSignatureInfo(String vid, String smid, String imgId, List<SignatureBean> services,
            long expire, long tokenStartTime) {
        this.vid = vid;
        this.smid = smid;
        this.imgId = imgId;
        if (services != null) {
            this.services = services;
        }
        this.expire = expire;
        this.tokenStartTime = tokenStartTime;
    }

    /**
     * This signature's ids as an entry of the local cache ("VIDEO" when it has a vid, else
     * "AUDIO" when it has a smid; media type 1), or null when it has no image id or neither.
     */
    public LocalUploadSignatureInfoBean generateLocalEntity() {
        if (TextUtils.isEmpty(imgId) || (TextUtils.isEmpty(vid) && TextUtils.isEmpty(smid))) {
            return null;
        }
        boolean video = !TextUtils.isEmpty(vid);
        LocalUploadSignatureInfoBean bean = new LocalUploadSignatureInfoBean(video ? "VIDEO" : "AUDIO", 1,
                new ArrayList<>(services), expire, tokenStartTime);
        bean.getAdditionalIds().getImgIds().add(imgId);
        (video ? bean.getAdditionalIds().getVids() : bean.getAdditionalIds().getSmids()).add(video ? vid : smid);
        return bean;
    }

    public List<SignatureBean> getServices() {
        return services;
    }

    public String getVid() {
        return vid;
    }

    public long getMid() {
        return mid;
    }

    public String getSmid() {
        return smid;
    }

    public String getImgId() {
        return imgId;
    }

    public long getTokenStartTime() {
        return tokenStartTime;
    }

    public void setTokenStartTime(long tokenStartTime) {
        this.tokenStartTime = tokenStartTime;
    }

    public long getExpire() {
        return expire;
    }
}
