/*
 * Holds one process-wide UserInfo2 in a static field and exposes its fields through static
 * getters. It also offers a helper that maps network error text to numeric codes. setConfig must
 * run first; until then the getters return null or 0.
 */
package upload.util;

import androidx.annotation.NonNull;

import upload2.UserInfo2;

public class UploadConfigHolder {

    /**
     * Stays null until setConfig receives a non-null value, and a null argument never clears it.
     */
    public static UserInfo2 config;

    public static String getAccessKey() {
        if (config != null) {
            return config.appVersion;
        }
        return null;
    }

    public static String getBucketName() {
        if (config != null) {
            return config.deviceId;
        }
        return null;
    }

    public static String getRegion() {
        if (config != null) {
            return config.deviceModel;
        }
        return null;
    }

    public static String getEndpoint() {
        if (config != null) {
            return config.osVersion;
        }
        return null;
    }

    public static String getCdnDomain() {
        if (config != null) {
            return config.supportSdk;
        }
        return null;
    }

    /**
     * Returns the uid field widened to long, or 0 when no config is set.
     */
    public static long getExpireTime() {
        if (config != null) {
            return config.uid;
        }
        return 0;
    }

    public static String getToken() {
        if (config != null) {
            return config.userToken;
        }
        return null;
    }

    public static int classifyErrorCode(@NonNull String errorMsg) {
        // Matching is case-insensitive and the first hit wins. "Unable to resolve host x" gives
        // 91001, and "Connect timeout" gives 91002. A message containing both "timeout" and
        // "failed to connect to" gives 91002, because timeout is tested first. Anything else gives
        // 99999.
        if (errorMsg.toLowerCase().contains("unable to resolve host")) {
            return 91001;
        } else if (errorMsg.toLowerCase().contains("timeout")) {
            return 91002;
        } else if (errorMsg.toLowerCase().contains("failed to connect to")) {
            return 91003;
        } else {
            return 99999;
        }
    }

    public static void setConfig(UserInfo2 config) {
        if (null != config) {
            UploadConfigHolder.config = config;
        }
    }
}
