package com.dalveren.video.feedvideolibrary.upload.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The signatures cached for one kind of media (stored as JSON by SignatureCacheUtils). Expired
 * ones are dropped when looked up, and ids are handed out once: a lookup takes them out.
 */
public class LocalUploadSignatureInfo {

  @SerializedName("signatures")
  private List<LocalUploadSignatureInfoBean> signatures = new ArrayList<>();

  public void addUploadSignatureInfo(LocalUploadSignatureInfoBean bean) {
    signatures.add(bean);
  }

  /**
   * Drops the expired signatures, then takes one image id and one video id ("VIDEO") or small
   * media id ("AUDIO") out of the first valid signature of that fingerprint and media type that
   * has both, and returns them as one bean (empty list when none has); a signature left with no
   * id is dropped.
   */
  public List<LocalUploadSignatureInfoBean> findAvailableSignatureInfo(String fingerprint, int mediaType) {
    long now = System.currentTimeMillis();
    Iterator<LocalUploadSignatureInfoBean> itr = signatures.iterator();
    while (itr.hasNext()) {
      LocalUploadSignatureInfoBean bean = itr.next();
      if (bean == null || !bean.isValid(now)) {
        itr.remove();
      }
    }
    boolean audio = TextUtils.equals(fingerprint, "AUDIO");
    for (itr = signatures.iterator(); itr.hasNext(); ) {
      LocalUploadSignatureInfoBean bean = itr.next();
      if (!TextUtils.equals(bean.getFingerprint(), fingerprint) || bean.getMediaType() != mediaType) {
        continue;
      }
      List<String> ids = audio ? bean.getAdditionalIds().getSmids() : bean.getAdditionalIds().getVids();
      String imgId = takeFirst(bean.getAdditionalIds().getImgIds(), false);
      String id = imgId == null ? null : takeFirst(ids, false);
      if (id == null) {
        continue;
      }
      takeFirst(bean.getAdditionalIds().getImgIds(), true);
      takeFirst(ids, true);
      if (ids.isEmpty() || bean.getAdditionalIds().getImgIds().isEmpty()) {
        itr.remove();
      }
      LocalUploadSignatureInfoBean found = new LocalUploadSignatureInfoBean(fingerprint, mediaType,
          bean.getServices(), bean.getExpireTime(), bean.getTokenStartTime());
      found.getAdditionalIds().getImgIds().add(imgId);
      (audio ? found.getAdditionalIds().getSmids() : found.getAdditionalIds().getVids()).add(id);
      return Collections.singletonList(found);
    }
    return new ArrayList<>();
  }

  /** The first non-empty id (null when none); with remove, it and the empty ones before it go. */
  private static String takeFirst(List<String> ids, boolean remove) {
    if (ids == null) {
      return null;
    }
    Iterator<String> itr = ids.iterator();
    while (itr.hasNext()) {
      String id = itr.next();
      if (remove) {
        itr.remove();
      }
      if (!TextUtils.isEmpty(id)) {
        return id;
      }
    }
    return null;
  }
}
