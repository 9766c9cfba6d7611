/*
 * Keeps experiment values in a static map and offers two synchronized operations on it.
 * isGenericUploadOpen fills the generic-upload entry on a cache miss by asking the AB testing
 * module, then answers whether that value is "1". getAbTestReport reads six fixed experiment keys
 * from the same map and joins the ones present into a single string, which it logs and returns.
 * Within this class only the generic-upload key is ever written.
 */
package mms.upload;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import app.hub.ModuleHub;

import com.dalveren.sdk.modules.app.abtesting.ABTestingModule;

import java.util.HashMap;

/**
 * AB test service utils
 *
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmsAbTestUtils {
    /**
     * Both static methods lock the class while they touch this map, and no entry is removed here,
     * so once cached a value is reused for every later call.
     */
    public static final HashMap<String, String> abTestCache = new HashMap<>();

    public MmsAbTestUtils() {
    }

    public static synchronized String getAbTestReport() {
        // Each present key appends "name:value", and ";" is inserted only once the report is
        // non-empty; e.g. cached generic "1" and quic "2" give
        // "mms_generic_upload_android:1;mms_quic_cc_test_android:2", while an empty cache gives
        // "".
        String abTestReport = "";

        // mms_generic_upload_android
        if (abTestCache.containsKey("mms_generic_upload_android")) {
            String guOpen = abTestCache.get("mms_generic_upload_android");
            abTestReport = "mms_generic_upload_android" + ":" + guOpen;
        }

        // mms_upload_timeout_android
        if (abTestCache.containsKey("mms_upload_timeout_android")) {
            String timeoutCfg = abTestCache.get("mms_upload_timeout_android");
            if (!TextUtils.isEmpty(abTestReport)) {
                abTestReport += ";";
            }
            abTestReport += ("mms_upload_timeout_android" + ":" + timeoutCfg);
        }

        // mms_signaling_timeout_android
        if (abTestCache.containsKey("mms_signaling_timeout_android")) {
            String timeoutCfg = abTestCache.get("mms_signaling_timeout_android");
            if (!TextUtils.isEmpty(abTestReport)) {
                abTestReport += ";";
            }
            abTestReport += ("mms_signaling_timeout_android" + ":" + timeoutCfg);
        }

        // mms_upload_retry_count_android
        if (abTestCache.containsKey("mms_upload_retry_count_android")) {
            String timeoutCfg = abTestCache.get("mms_upload_retry_count_android");
            if (!TextUtils.isEmpty(abTestReport)) {
                abTestReport += ";";
            }
            abTestReport += ("mms_upload_retry_count_android" + ":" + timeoutCfg);
        }

        // mms_signaling_retry_count_android
        if (abTestCache.containsKey("mms_signaling_retry_count_android")) {
            String timeoutCfg = abTestCache.get("mms_signaling_retry_count_android");
            if (!TextUtils.isEmpty(abTestReport)) {
                abTestReport += ";";
            }
            abTestReport += ("mms_signaling_retry_count_android" + ":" + timeoutCfg);
        }

        // mms_quic_cc_test_android
        if (abTestCache.containsKey("mms_quic_cc_test_android")) {
            String ccTestCfg = abTestCache.get("mms_quic_cc_test_android");
            if (!TextUtils.isEmpty(abTestReport)) {
                abTestReport += ";";
            }
            abTestReport += ("mms_quic_cc_test_android" + ":" + ccTestCfg);
        }


        MmsLogger.logInfo("IUABTestUtils", "getABTestForReport:" + abTestReport);
        return abTestReport;

    }

    public static synchronized boolean isGenericUploadOpen() {
        // Stays "" if the module throws before a value is assigned, so the method then returns
        // false and caches nothing, leaving the next call to retry.
        String guOpen = "";

        try {
            if (abTestCache.containsKey("mms_generic_upload_android")) {
                // A cached value is used without asking the module again, including the "1"
                // fallback stored below.
                guOpen = abTestCache.get("mms_generic_upload_android");
                MmsLogger.logInfo("IUABTestUtils", "guOpen experiment open result from cache:" + guOpen);
            } else {
                ABTestingModule module = ModuleHub.INSTANCE.getAbTestingModule();
                if (module == null) {
                    MmsLogger.logInfo("IUABTestUtils", "ABTestingModule is null");
                    // Nothing is cached on this path, so a later call queries the module again.
                    return false;
                }

                guOpen = module.getValueByName("mms_generic_upload_android");
                MmsLogger.logInfo("IUABTestUtils", "guOpen experiment open result:" + guOpen);
                // A null, empty, or any value containing "default" is replaced by "1" and cached,
                // which makes the experiment count as open.
                if (guOpen != null && !TextUtils.isEmpty(guOpen) && !guOpen.contains("default")) {
                    abTestCache.put("mms_generic_upload_android", guOpen);
                } else {
                    guOpen = "1";
                    abTestCache.put("mms_generic_upload_android", guOpen);
                }
            }
        } catch (Exception e) {
            MmsLogger.logInfo("IUABTestUtils", "isGenericUploadOpen, ABTestingModule crash:" + e);
        }

        // Only an exact "1" means open; any other cached string returns false.
        return TextUtils.equals(guOpen, "1");
    }
}
