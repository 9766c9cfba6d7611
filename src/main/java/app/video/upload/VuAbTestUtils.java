/*
 * Reads A/B experiment values from the ABTestingModule and caches them in the shared abTestCache
 * map. The values are used to report active experiments, gate the generic upload path and choose a
 * QUIC congestion control algorithm for the upload hosts. Empty results and results containing
 * "default" are cached as a fallback value, and a key that is already cached is not fetched again
 * by these methods. The synchronized methods lock on the class. getAbTestForReport reports only
 * the keys that earlier calls to fetchAbTestMap, isGenericUploadOpen or setCcOfQuicUpload have
 * cached.
 */
package app.video.upload;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.dalveren.cronet.entity.CongestionControlItem;
import com.dalveren.cronet.service.CronetOptionsService;
import com.dalveren.sdk.modules.app.abtesting.ABTestingModule;

import mms.upload.MmsLogger;

import app.registry2.ServiceRegistry;
import app.hub.ModuleHub;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VuAbTestUtils {

  /**
   * Keyed by experiment name. Each value is either the raw module value or a fallback: "1" for the
   * generic upload switch and "default_custom_value" for the other experiments.
   */
  public static final HashMap<String, String> abTestCache = new HashMap<>();

  /**
   * Joins "name:value" pairs with ";" in a fixed order, skips names not yet cached, and returns an
   * empty string if none are cached. Example: with only the generic switch "1" and the upload
   * timeout fallback cached, the result is
   * "mms_generic_upload_android:1;mms_upload_timeout_android:default_custom_value".
   */
  public static synchronized String getAbTestForReport() {
    String abtest = "";
    if (abTestCache.containsKey("mms_generic_upload_android")) {
      abtest = "mms_generic_upload_android:" + abTestCache.get("mms_generic_upload_android");
    }
    if (abTestCache.containsKey("mms_upload_timeout_android")) {
      String str = abTestCache.get("mms_upload_timeout_android");
      // The separator is added only after an earlier pair was appended, so the string never starts
      // with ";".
      if (!TextUtils.isEmpty(abtest)) {
        abtest += ";";
      }
      abtest += "mms_upload_timeout_android:" + str;
    }
    if (abTestCache.containsKey("mms_signaling_timeout_android")) {
      String str = abTestCache.get("mms_signaling_timeout_android");
      if (!TextUtils.isEmpty(abtest)) {
        abtest += ";";
      }
      abtest += "mms_signaling_timeout_android:" + str;
    }
    if (abTestCache.containsKey("mms_upload_retry_count_android")) {
      String str = abTestCache.get("mms_upload_retry_count_android");
      if (!TextUtils.isEmpty(abtest)) {
        abtest += ";";
      }
      abtest += "mms_upload_retry_count_android:" + str;
    }
    if (abTestCache.containsKey("mms_signaling_retry_count_android")) {
      String str = abTestCache.get("mms_signaling_retry_count_android");
      if (!TextUtils.isEmpty(abtest)) {
        abtest += ";";
      }
      abtest += "mms_signaling_retry_count_android:" + str;
    }
    if (abTestCache.containsKey("mms_quic_cc_test_android")) {
      String str = abTestCache.get("mms_quic_cc_test_android");
      if (!TextUtils.isEmpty(abtest)) {
        abtest += ";";
      }
      abtest += "mms_quic_cc_test_android:" + str;
    }
    MmsLogger.logInfo("VUABTestUtils", "getABTestForReport:" + abtest);
    return abtest;
  }

  /**
   * Fills only the four timeout and retry-count keys, then returns the live cache itself, which
   * also holds any generic or QUIC entries cached earlier. When the module is missing it returns
   * null and caches nothing. On an exception, the keys filled so far stay cached and the map is
   * still returned.
   */
  public static synchronized HashMap<String, String> fetchAbTestMap() {
    try {
      ABTestingModule abTestingModule = ModuleHub.INSTANCE.getAbTestingModule();
      if (null == abTestingModule) {
        MmsLogger.logInfo("VUABTestUtils", "getABTestMap, ABTestingModule is null");
        return null;
      }
      if (!abTestCache.containsKey("mms_upload_timeout_android")) {
        String startUploadTimeoutExperimentResult =
            abTestingModule.getValueByName("mms_upload_timeout_android");
        MmsLogger.logInfo(
            "VUABTestUtils", "upload timeout experiment open result:" + startUploadTimeoutExperimentResult);
        // A value counts as a real experiment only when it is non-empty and free of the substring
        // "default". Anything else is cached as the fallback, so the module is not asked again.
        if (startUploadTimeoutExperimentResult != null
            && !TextUtils.isEmpty(startUploadTimeoutExperimentResult)
            && !startUploadTimeoutExperimentResult.contains("default")) {
          abTestCache.put("mms_upload_timeout_android", startUploadTimeoutExperimentResult);
        } else {
          abTestCache.put("mms_upload_timeout_android", "default_custom_value");
        }
      }
      if (!abTestCache.containsKey("mms_signaling_timeout_android")) {
        String signalingExperimentResult =
            abTestingModule.getValueByName("mms_signaling_timeout_android");
        MmsLogger.logInfo("VUABTestUtils", "signaling experiment open result:" + signalingExperimentResult);
        if (signalingExperimentResult != null
            && !TextUtils.isEmpty(signalingExperimentResult)
            && !signalingExperimentResult.contains("default")) {
          abTestCache.put("mms_signaling_timeout_android", signalingExperimentResult);
        } else {
          abTestCache.put("mms_signaling_timeout_android", "default_custom_value");
        }
      }
      if (!abTestCache.containsKey("mms_upload_retry_count_android")) {
        String uploadRetryExperimentResult =
            abTestingModule.getValueByName("mms_upload_retry_count_android");
        MmsLogger.logInfo(
            "VUABTestUtils", "upload retry count experiment open result:" + uploadRetryExperimentResult);
        if (uploadRetryExperimentResult != null
            && !TextUtils.isEmpty(uploadRetryExperimentResult)
            && !uploadRetryExperimentResult.contains("default")) {
          abTestCache.put("mms_upload_retry_count_android", uploadRetryExperimentResult);
        } else {
          abTestCache.put("mms_upload_retry_count_android", "default_custom_value");
        }
      }
      if (!abTestCache.containsKey("mms_signaling_retry_count_android")) {
        String signalingExperimentResult =
            abTestingModule.getValueByName("mms_signaling_retry_count_android");
        MmsLogger.logInfo(
            "VUABTestUtils", "signaling retry count experiment open result:" + signalingExperimentResult);
        if (signalingExperimentResult != null
            && !TextUtils.isEmpty(signalingExperimentResult)
            && !signalingExperimentResult.contains("default")) {
          abTestCache.put("mms_signaling_retry_count_android", signalingExperimentResult);
        } else {
          abTestCache.put("mms_signaling_retry_count_android", "default_custom_value");
        }
      }
    } catch (Exception e) {
      MmsLogger.logInfo("VUABTestUtils", "getABTestMap, e:" + e);
    }
    return abTestCache;
  }


  /**
   * Returns true only when the cached or fetched value is exactly "1". A missing or default
   * experiment is cached as "1", so the path is open by default. A missing module returns false
   * without caching, so a later call asks again. An exception leaves the result empty, which
   * returns false.
   */
  public static synchronized boolean isGenericUploadOpen() {
    String result = "";
    try {
      if (abTestCache.containsKey("mms_generic_upload_android")) {
        result = abTestCache.get("mms_generic_upload_android");
        MmsLogger.logInfo("VUABTestUtils", "guOpen experiment open result from cache:" + result);
      } else {
        ABTestingModule abTestingModule = ModuleHub.INSTANCE.getAbTestingModule();
        if (null == abTestingModule) {
          MmsLogger.logInfo("VUABTestUtils", "ABTestingModule is null");
          return false;
        }
        String experimentOpenResult = abTestingModule.getValueByName("mms_generic_upload_android");
        MmsLogger.logInfo("VUABTestUtils", "guOpen experiment open result:" + experimentOpenResult);
        if (experimentOpenResult != null
            && !TextUtils.isEmpty(experimentOpenResult)
            && !experimentOpenResult.contains("default")) {
          result = experimentOpenResult;
          abTestCache.put("mms_generic_upload_android", experimentOpenResult);
        } else {
          result = "1";
          abTestCache.put("mms_generic_upload_android", "1");
        }
      }
    } catch (Exception e) {
      MmsLogger.logInfo("VUABTestUtils", "isGenericUploadOpen, e:" + e);
    }
    return TextUtils.equals(result, "1");
  }

  /**
   * Maps the seven known algorithm names to their "k"-prefixed form. Any other input, including
   * null and the "default_custom_value" fallback, gives null.
   */
  public static String toCongestionAlgorithm(String ccAlgorithm) {
    if (TextUtils.equals(ccAlgorithm, "CubicBytes")) {
      return "kCubicBytes";
    } else if (TextUtils.equals(ccAlgorithm, "RenoBytes")) {
      return "kRenoBytes";
    } else if (TextUtils.equals(ccAlgorithm, "BBR")) {
      return "kBBR";
    } else if (TextUtils.equals(ccAlgorithm, "PCC")) {
      return "kPCC";
    } else if (TextUtils.equals(ccAlgorithm, "GoogCC")) {
      return "kGoogCC";
    } else if (TextUtils.equals(ccAlgorithm, "BBRv2")) {
      return "kBBRv2";
    } else if (TextUtils.equals(ccAlgorithm, "S3C")) {
      return "kS3C";
    }
    return null;
  }

  /**
   * Does nothing without a CronetOptionsService, and caches nothing in that case. An unrecognized
   * experiment value is still cached as it is, but it converts to null, so no item is added. Each
   * call that resolves an algorithm adds items again for both upload hosts.
   */
  public static synchronized void setCcOfQuicUpload() {
    CronetOptionsService cronetOptionsService =
        ServiceRegistry.INSTANCE.getService(CronetOptionsService.class);
    if (null == cronetOptionsService) {
      MmsLogger.logInfo("VUABTestUtils", "cronetOptionsService is null");
      return;
    }
    String congestionControlAlgorithm = "";
    try {
      if (abTestCache.containsKey("mms_quic_cc_test_android")) {
        String testResult = abTestCache.get("mms_quic_cc_test_android");
        MmsLogger.logInfo("VUABTestUtils", "ccAlgorithm experiment result from cache:" + testResult);
        congestionControlAlgorithm = toCongestionAlgorithm(testResult);
      } else {
        ABTestingModule abTestingModule = ModuleHub.INSTANCE.getAbTestingModule();
        if (null == abTestingModule) {
          MmsLogger.logInfo("VUABTestUtils", "ABTestingModule is null");
          // Returning here leaves the key uncached, so the module is asked again on the next call.
          return;
        }
        String testResult = abTestingModule.getValueByName("mms_quic_cc_test_android");
        MmsLogger.logInfo("VUABTestUtils", "ccAlgorithm experiment result:" + testResult);
        if (!TextUtils.isEmpty(testResult) && !testResult.contains("default")) {
          abTestCache.put("mms_quic_cc_test_android", testResult);
          congestionControlAlgorithm = toCongestionAlgorithm(testResult);
        } else {
          abTestCache.put("mms_quic_cc_test_android", "default_custom_value");
        }
      }
    } catch (Exception e) {
      MmsLogger.logInfo("VUABTestUtils", "setCCOfQuicUpload, e:" + e);
    }
    if (!TextUtils.isEmpty(congestionControlAlgorithm)) {
      MmsLogger.logInfo("VUABTestUtils", "addCongestionControlItem:" + congestionControlAlgorithm);
      cronetOptionsService.addCongestionControlItem(
          new CongestionControlItem("upload-video.media.example", congestionControlAlgorithm));
      cronetOptionsService.addCongestionControlItem(
          new CongestionControlItem("upload-image.media.example", congestionControlAlgorithm));
    }
  }
}
