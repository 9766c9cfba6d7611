package com.dalveren.video.feedvideolibrary.upload.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached signature: the ids it still has for uploads of one kind ("VIDEO" or "AUDIO", its
 * fingerprint), the services they upload to, and when its token was issued and for how long (ms)
 * it stays valid.
 */
public class LocalUploadSignatureInfoBean {

  /** The ids a cached signature hands out, each once. */
  public static class AdditionalIds {
    @SerializedName("imgIds")
    private List<String> imgIds = new ArrayList<>();
    @SerializedName("vids")
    private List<String> vids = new ArrayList<>();
    @SerializedName("smids")
    private List<String> smids = new ArrayList<>();

    public List<String> getImgIds() {
      return imgIds;
    }

    public List<String> getVids() {
      return vids;
    }

    public List<String> getSmids() {
      return smids;
    }

    @NonNull
    @Override
    public String toString() {
      return "{imgIds=" + imgIds + ", vids=" + vids + ", smids=" + smids + '}';
    }
  }

  @SerializedName("fingerprint")
  private String fingerprint;
  @SerializedName("mediaType")
  private int mediaType;
  @SerializedName("additionalIds")
  private AdditionalIds additionalIds = new AdditionalIds();
  @SerializedName("services")
  private List<SignatureBean> services = new ArrayList<>();
  @SerializedName("expireTime")
  private long expireTime;
  @SerializedName("tokenStartTime")
  private long tokenStartTime;

  public LocalUploadSignatureInfoBean() {
  }

  public LocalUploadSignatureInfoBean(String fingerprint, int mediaType, List<SignatureBean> services,
      long expireTime, long tokenStartTime) {
    this.fingerprint = fingerprint;
    this.mediaType = mediaType;
    if (services != null) {
      this.services = services;
    }
    this.expireTime = expireTime;
    this.tokenStartTime = tokenStartTime;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  public int getMediaType() {
    return mediaType;
  }

  public AdditionalIds getAdditionalIds() {
    return additionalIds;
  }

  public List<SignatureBean> getServices() {
    return services;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public long getTokenStartTime() {
    return tokenStartTime;
  }

  /** Whether the token may still be used at now (ms). */
  public boolean isValid(long now) {
    return now >= tokenStartTime && now - tokenStartTime < expireTime;
  }

  @NonNull
  @Override
  public String toString() {
    return "LocalUploadSignatureInfoBean{fingerprint=" + fingerprint + ", mediaType=" + mediaType
        + ", additionalIds=" + additionalIds + ", services=" + services.size()
        + ", expireTime=" + expireTime + ", tokenStartTime=" + tokenStartTime + '}';
  }
}
