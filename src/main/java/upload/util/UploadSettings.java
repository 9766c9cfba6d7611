/*
 * Loads upload timeouts and retry counts from a string map once and serves them with built-in
 * defaults. parseSettings may be called repeatedly until all four values are set, and after that
 * it ignores further maps. The getters read the static fields and fall back to 2 retries or 30000
 * ms while a value is still -1.
 */
package upload.util;

import android.text.TextUtils;

import app.logging8.RemoteLogger;

import java.util.HashMap;
import java.util.Set;

public class UploadSettings {

    /**
     * The value -1 marks a setting as not yet set; timeouts are held in seconds.
     */
    public static boolean settingsLoaded = false;
    public static int signalingTimeoutSec = -1;
    public static int uploadTimeoutSec = -1;
    public static int signalingRetryCount = -1;
    public static int uploadRetryCount = -1;

    public static synchronized void parseSettings(HashMap<String, String> map) {
        // A map may fill only some values, leaving settingsLoaded false, so a later map can supply
        // the rest and overwrite earlier ones.
        if (settingsLoaded || map == null) return;
        try {
            Set<String> keyset = map.keySet();
            for (String key : keyset) {
                String val = map.get(key);
                // Empty values and any value containing "default" leave the current setting
                // unchanged.
                if (TextUtils.isEmpty(val) || val.contains("default")) {
                    continue;
                }
                if (key.equalsIgnoreCase("mms_signaling_timeout_android")) {
                    signalingTimeoutSec = Integer.parseInt(val);
                } else if (key.equalsIgnoreCase("mms_upload_timeout_android")) {
                    uploadTimeoutSec = Integer.parseInt(val);
                } else if (key.equalsIgnoreCase("mms_signaling_retry_count_android")) {
                    signalingRetryCount = Integer.parseInt(val);
                } else if (key.equalsIgnoreCase("mms_upload_retry_count_android")) {
                    uploadRetryCount = Integer.parseInt(val);
                }
            }
            // A parsed value of -1 counts as unset and keeps loading open.
            if (signalingTimeoutSec != -1 && uploadTimeoutSec != -1 &&
                    signalingRetryCount != -1 && uploadRetryCount != -1) {
                settingsLoaded = true;
            }
        } catch (Exception e) {
            // A non-numeric value throws NumberFormatException, which ends the loop, but values
            // parsed before it stay in effect.
            RemoteLogger.getInstance().log("info", "UploadSettingUtils", "UploadSettingUtils", "setTimeoutOrRetryCount", "e:" + e, Thread.currentThread().getName());
        }
    }

    public static int getSignalingRetryCount() {
        return signalingRetryCount == -1 ? 2 : signalingRetryCount;
    }

    public static int getSignalingTimeoutMs() {
        // Seconds become milliseconds: a setting of 15 gives 15000.
        return signalingTimeoutSec != -1 ? signalingTimeoutSec * 1000 : 30000;
    }

    public static int getUploadRetryCount() {
        return uploadRetryCount == -1 ? 2 : uploadRetryCount;
    }

    public static int getUploadTimeoutMs() {
        return uploadTimeoutSec != -1 ? uploadTimeoutSec * 1000 : 30000;
    }
}
