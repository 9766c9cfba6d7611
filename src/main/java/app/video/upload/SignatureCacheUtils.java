/*
 * Keeps a JSON-serialized cache of upload-signature entries for each smallMediaType in
 * MmsUploadStore, read and rewritten with Gson. getAvailableSignatureInfoFromLocal looks up
 * entries for a fingerprint and media type. saveAdditionalSignatureEntity appends an entity built
 * from a freshly issued UploadSignatureInfo. Both methods are static synchronized, so they lock on
 * the class and their read-modify-write of the stored string never interleaves. Both swallow every
 * Throwable.
 */
package app.video.upload;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.dalveren.video.feedvideolibrary.upload.bean.LocalUploadSignatureInfo;
import com.dalveren.video.feedvideolibrary.upload.bean.LocalUploadSignatureInfoBean;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import mms.upload.MmsUploadStore;

import java.util.List;

public class SignatureCacheUtils {
  private static final String TAG = "SignatureUtils";

  /**
   * Returns null when nothing is stored, when the stored string is empty or parses to null, or on
   * any Throwable such as malformed JSON. Otherwise it returns whatever list the lookup produced.
   */
  @WorkerThread
  public synchronized static List<LocalUploadSignatureInfoBean> getAvailableSignatureInfoFromLocal(
      int mediaType, int smallMediaType, String fingerprint) {
    try {
      String signatureInfoStr =
          MmsUploadStore.getSignatureInfo(smallMediaType);
      LocalUploadSignatureInfo localUploadSignatureInfo =
          !TextUtils.isEmpty(signatureInfoStr)
              ? new Gson().fromJson(signatureInfoStr, LocalUploadSignatureInfo.class)
              : null;
      if (null == localUploadSignatureInfo) {
        Log.d(TAG, "getAvailableSignatureInfoFromLocal, no local cache id");
        return null;
      }
      List<LocalUploadSignatureInfoBean> availableSignatureInfoBeanList =
          localUploadSignatureInfo.findAvailableSignatureInfo(
              fingerprint, mediaType);
      Log.d(TAG, "getAvailableSignatureInfoFromLocal, find cache id:" + availableSignatureInfoBeanList);
      // The object is serialized and saved again after the lookup, so whatever state
      // findAvailableSignatureInfo leaves in it is what the next read sees.
      String latestSignatureInfoStr = new Gson().toJson(localUploadSignatureInfo);
      Log.d(
          TAG,
          "getAvailableSignatureInfoFromLocal, will write latest cache id into database:\n"
              + latestSignatureInfoStr);
      MmsUploadStore.saveSignatureInfo(
          latestSignatureInfoStr, smallMediaType);
      return availableSignatureInfoBeanList;
    } catch (Throwable e) {
      Log.d(TAG, "getAvailableSignatureInfoFromLocal, e:" + e.toString());
      return null;
    }
  }

  /**
   * Does nothing when generateLocalEntity returns null. Otherwise the entity is added to the
   * stored container for smallMediaType, or to a new empty one when nothing usable is stored, and
   * the whole container is written back. Failures are logged at error level and not rethrown.
   */
  @WorkerThread
  public synchronized static void saveAdditionalSignatureEntity(
      @NonNull UploadSignatureInfo uploadSignatureInfo, int smallMediaType) {
    try {
      LocalUploadSignatureInfoBean additionalSignatureEntity =
          uploadSignatureInfo.generateLocalEntity();
      if (additionalSignatureEntity != null) {
        String signatureInfoStr =
            MmsUploadStore.getSignatureInfo(smallMediaType);
        Log.d(
            TAG,
            "saveAdditionalSignatureEntityIfNeed, read signatureInfoStr from database:" + signatureInfoStr);
        LocalUploadSignatureInfo localUploadSignatureInfo =
            !TextUtils.isEmpty(signatureInfoStr)
                ? new Gson().fromJson(signatureInfoStr, LocalUploadSignatureInfo.class)
                : null;
        if (null == localUploadSignatureInfo) {
          localUploadSignatureInfo = new LocalUploadSignatureInfo();
        }
        localUploadSignatureInfo.addUploadSignatureInfo(additionalSignatureEntity);
        String latestSignatureInfoStr = new Gson().toJson(localUploadSignatureInfo);
        Log.d(
            TAG,
            "saveAdditionalSignatureEntityIfNeed, write latestSignatureInfoStr in database:"
                + latestSignatureInfoStr);
        MmsUploadStore.saveSignatureInfo(
            latestSignatureInfoStr, smallMediaType);
      }
    } catch (Throwable e) {
      Log.e(TAG, "saveAdditionalSignatureEntityIfNeed, throwable:" + e.toString());
    }
  }
}
