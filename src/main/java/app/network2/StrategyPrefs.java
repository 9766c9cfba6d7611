/*
 * Reads and writes string values in private shared-preference files from SafelySpManager. The
 * endpoint and upload strategies sit under separate keys in one file and are saved with commit, so
 * those save methods return whether the write succeeded. putString uses apply and returns nothing.
 * The generic getString and putString act only when AppContextHolder holds a context; the strategy
 * methods do not check it.
 */
package app.network2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

import appstate.AppContextHolder;

public class StrategyPrefs {

    protected static final String SP_UPLOAD_SDK_STRATEGY = "sp_upload_sdk_strategy";
    private static final String SP_ENDPOINT_CONFIG_STRATEGY = "sp_endpoint_config_strategy_key";
    private static final String SP_ENDPOINT_CONFIG_PARAMS = "sp_endpoint_config_params_key";
    private static final String SP_MMS_IMAGE_SCHEDULE = "sp_mms_image_schedule";
    private static final String SP_APP_COUNTRY_KEY = "sp_app_country_key";

    /**
     * Returns the stored value, or an empty string when the key is absent. It returns null when no
     * context is held or the lookup throws, so callers must handle both.
     */
    @Nullable
    public static String getString(@NonNull String fileName, @NonNull String key) {
        try {
            if (AppContextHolder.getContext() != null) {
                AppContextHolder.getContext();
                return SafelySpManager.getSafelySp(fileName, Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /*保存云控策略*/
    public static boolean saveEndpointStrategy(Context context, String data) {
        // Empty data is rejected before storage is touched, so an empty endpoint strategy cannot
        // replace a saved one through this method.
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        try {
            return SafelySpManager.getSafelySp(SP_UPLOAD_SDK_STRATEGY, Context.MODE_PRIVATE).edit()
                    .putString(SP_ENDPOINT_CONFIG_STRATEGY, data).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /*获取endpoint 策略*/
    public static String getEndpointStrategy(Context context) {
        try {
            // Returns an empty string both when nothing is stored and on failure.
            return SafelySpManager.getSafelySp(SP_UPLOAD_SDK_STRATEGY, Context.MODE_PRIVATE)
                    .getString(SP_ENDPOINT_CONFIG_STRATEGY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void putString(@NonNull String fileName, @NonNull String key, @Nullable String value) {
        // Null or empty values are skipped, so an existing value cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(value) && AppContextHolder.getContext() != null) {
            try {
                AppContextHolder.getContext();
                SafelySpManager.getSafelySp(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void setAppCountry(@Nullable String country) {
        // Stored in the sp_mms_image_schedule file, apart from the strategy file.
        putString(SP_MMS_IMAGE_SCHEDULE, SP_APP_COUNTRY_KEY, country);
    }

    @Deprecated
    @Nullable
    public static String getAppCountry() {
        return getString(SP_MMS_IMAGE_SCHEDULE, SP_APP_COUNTRY_KEY);
    }

    /*保存上报策略*/
    public static boolean saveUploadStrategy(Context context, String data) {
        // Unlike saveEndpointStrategy, empty data is not rejected here; the key sits in the same
        // file as the endpoint strategy.
        try {
            return SafelySpManager.getSafelySp(SP_UPLOAD_SDK_STRATEGY, Context.MODE_PRIVATE).edit()
                    .putString("sp_upload_sdk_strategy_key", data).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static String getEndpointParams() {
        // Goes through getString, so it returns null when no context is held.
        return getString(StrategyPrefs.SP_UPLOAD_SDK_STRATEGY, StrategyPrefs.SP_ENDPOINT_CONFIG_PARAMS);
    }
}
