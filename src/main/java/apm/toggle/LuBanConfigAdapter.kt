/*
 * Adapts a multi-instance SDK config to the AppRuntimeInfo interface. Identity, bundle,
 * LCP-exclusion and HTTP client queries are forwarded to config.appInfoProvider, or to config
 * itself, on every call, so nothing is cached in the adapter. Activity checks, session and A/B
 * values, render engine type, logging, restart and native crash callbacks return fixed values or
 * ignore the call.
 */
package apm.toggle

import android.app.Activity
import android.view.View
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.app.AppUtils
import okhttp3.OkHttpClient

internal class LuBanConfigAdapter(private val config: LuBanMulSDK.Config) : AppUtils.AppRuntimeInfo {

  override fun isBaseActivity(activity: Activity): Boolean {
    return false
  }

  override fun isHomeActivity(activity: Activity): Boolean {
    return false
  }

  override fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?) {}

  override fun getUserId(): String {
    return this.config.appInfoProvider.userId
  }

  override fun getBundleVersion(): String {
    return this.config.appInfoProvider.bundleVersion
  }

  override fun getBundleCount(): Int {
    return this.config.appInfoProvider.bundleCount
  }

  override fun getDeviceId(): String {
    return this.config.appInfoProvider.deviceId
  }

  override fun getDeAppId(): Int {
    return this.config.deAppId
  }

  /**
   * The tracking token comes from the provider's device fingerprint, not from a separate token
   * source.
   */
  override fun getTrackingToken(): String? {
    return this.config.appInfoProvider.deviceFingerprint
  }

  override fun getDeSessionId(): String {
    return ""
  }

  override fun getAbTestTrackInfo(pointId: String): String? {
    return ""
  }

  override fun getDreBundleVersion(activity: Activity): String {
    return ""
  }

  override fun getRenderEngineType(): Int {
    return -1
  }

  override fun aptLog(upload: Boolean, format: String, vararg args: Any) {
  }

  override fun onNativeCrash(
    errClass: String,
    errMsg: String,
    nativeStackTrace: List<PortalInfo.StacktraceElement>?,
  ) {}

  override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean {
    return this.config.appInfoProvider.isExcludeViewInLcp(activity, view)
  }

  /**
   * Returns the provider's lambda without calling it, so an OkHttpClient is built only when the
   * caller invokes the factory.
   */
  override fun getHttpClientFactory(): (() -> OkHttpClient)? {
    return this.config.appInfoProvider.httpClient
  }
}
