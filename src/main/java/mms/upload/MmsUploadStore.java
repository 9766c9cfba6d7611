/*
 * Persists upload strings in a single named store obtained from SafelySpManager, keyed either by a
 * fixed name or by a signature type. Reads and writes are skipped when UploadSdkHolder has no
 * context, and exceptions are printed rather than thrown, so callers see null or a silent no-op
 * instead of a failure.
 */
package mms.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import app.upload10.UploadSdkHolder;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmsUploadStore {

    private static final String NAME_SP_MMS_UPLOAD_LOCAL_STORE = "name_sp_mms_upload_local_store";
    private static final String KEY_MMS_UPLOAD_SIGNATURE_INFO_LIST_VIDEO = "key_mms_upload_signature_info_list_video";
    private static final String KEY_MMS_UPLOAD_VIDEO_SPEED_MAP = "key_mms_upload_video_speed_map";

    @Nullable
    public static String getStoredString(@NonNull String key) {
        // Returns null when there is no context or the read throws, and "" when the key is absent,
        // so callers must handle both results.
        String storedString = null;
        try {
            if (UploadSdkHolder.getContext() != null) {
                UploadSdkHolder.getContext();
                storedString = SafelySpManager.getSafelySp(NAME_SP_MMS_UPLOAD_LOCAL_STORE, 0)
                                              .getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storedString;
    }

    public static void putStoredString(@NonNull String key, @Nullable String value) {
        // A null value leaves any stored entry untouched, so this method cannot clear a key.
        if (value != null && UploadSdkHolder.getContext() != null) {
            try {
                UploadSdkHolder.getContext();
                SafelySpManager.getSafelySp(NAME_SP_MMS_UPLOAD_LOCAL_STORE, 0)
                               .edit()
                               .putString(key, value)
                               .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public static String buildSignatureKey(int signatureType) {
        // Each signature type gets its own entry; type 2 maps to
        // "key_mms_upload_signature_info_list_video_2".
        return KEY_MMS_UPLOAD_SIGNATURE_INFO_LIST_VIDEO + "_" + signatureType;
    }

    @Nullable
    public static String getSignatureInfo(int signatureType) {

        // Reads the entry written by saveSignatureInfo with the same type, since both build their
        // key through buildSignatureKey.
        return getStoredString(buildSignatureKey(signatureType));
    }

    @Nullable
    public static String getVideoSpeedMap() {

        return getStoredString(KEY_MMS_UPLOAD_VIDEO_SPEED_MAP);
    }

    @WorkerThread
    public static void saveVideoSpeedMap(@Nullable String value) {

        // A null value is ignored by putStoredString, so an earlier map stays stored.
        putStoredString(KEY_MMS_UPLOAD_VIDEO_SPEED_MAP, value);
    }

    @WorkerThread
    public static void saveSignatureInfo(@Nullable String value, int signatureType) {

        // The type must match the one later passed to getSignatureInfo, because it forms part of
        // the key.
        putStoredString(buildSignatureKey(signatureType), value);
    }


}
