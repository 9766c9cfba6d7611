package tracker

import android.content.Context
import android.os.Build
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.hamster.tracker.TrackerEnvType

/**
 * Builds the tracker's user-agent string and its endpoint URLs. A settable override replaces the
 * environment-based track URL.
 */
object TrackerUrls {
  /**
   * Returns this same object.
   */
  val instance get() = this
  /**
   * Manufacturer and model are joined with no separator, and two spaces come before "app/" and
   * "country/", as in "android/33 device/AcmeX1  app/120  country/sg".
   */
  fun buildUserAgent(context: Context, country: String): String {
    return ("android/" +
        Build.VERSION.SDK_INT +
        " device/" +
        Build.MANUFACTURER +
        Build.MODEL +
        "  app/" +
        SystemUtil.getAppVersionCode(context) +
        "  country/" +
        country)
  }

  /** Where events are tracked instead of the env's host (a run or test points it at this machine). */
  @JvmField
  var trackUrlOverride: String? = null

  /**
   * When set, the override is returned as it is for every env type and country. Otherwise the when
   * covers all three TrackerEnvType values, with the country as the last path segment.
   */
  fun getTrackUrl(envType: TrackerEnvType, country: String): String {
    trackUrlOverride?.let { return it }
    return when (envType) {
      TrackerEnvType.LIVE -> "https://c-api-bit.example/v4/tr/$country"
      TrackerEnvType.UAT -> "https://c-api-bit.uat.example/v4/tr/$country"
      TrackerEnvType.TEST -> "https://c-api-bit.test.example/v4/tr/$country"
    }
  }

  /**
   * The country goes into the host name as a subdomain.
   */
  fun getConfigUrl(country: String): String {
    return "https://mall.$country.example/ccms/store/track_config/lite_config.json"
  }
}
