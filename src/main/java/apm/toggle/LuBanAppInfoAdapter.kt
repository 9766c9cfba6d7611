/*
 * Answers the SDK's AppUtils.AppRuntimeInfo queries by forwarding each one to the host-supplied
 * LuBanSDK.Config. Most calls go to its appInfoProvider and appInfoProviderExtra, logging goes to
 * aptLogProvider, and the app id is read straight from config. It keeps no state of its own, so
 * every answer reflects the providers at the moment of the call.
 */
package apm.toggle

import android.app.Activity
import android.view.View

import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.app.AppUtils

import okhttp3.OkHttpClient

class LuBanAppInfoAdapter(val config: LuBanSDK.Config) : AppUtils.AppRuntimeInfo {

    override fun getUserId(): String {
        return config.appInfoProvider.userId
    }

    override fun getDeviceId(): String {
        return config.appInfoProvider.deviceId
    }

    override fun getDeSessionId(): String {
        return config.appInfoProviderExtra.deSessionId
    }

    override fun getTrackingToken(): String? {
        // The tracking token is the provider's deviceFingerprint, passed through unchanged.
        return config.appInfoProvider.deviceFingerprint
    }

    override fun aptLog(upload: Boolean, format: String, vararg args: Any) {
        // The spread operator passes the caller's arguments on as separate varargs rather than as
        // one array element.
        config.aptLogProvider.aptLog(upload, format, *args)
    }

    override fun getHttpClientFactory(): (() -> OkHttpClient)? {
        return config.appInfoProvider.httpClient
    }

    override fun isHomeActivity(activity: Activity): Boolean {
        return config.appInfoProviderExtra.isHomeActivity(activity)
    }

    override fun isBaseActivity(activity: Activity): Boolean {
        return config.appInfoProviderExtra.isBaseActivity(activity)
    }

    override fun onNativeCrash(
        errClass: String,
        errMsg: String,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?
    ) {
        config.appInfoProviderExtra.onNativeCrash(errClass, errMsg, nativeStackTrace)
    }

    override fun getBundleCount(): Int {
        return config.appInfoProvider.bundleCount
    }

    override fun getAbTestTrackInfo(pointId: String): String? {
        return config.appInfoProviderExtra.getAbTestTrackInfo(pointId)
    }

    override fun getBundleVersion(): String {
        return config.appInfoProvider.bundleVersion
    }

    override fun getRenderEngineType(): Int {
        // The provider's render engine type is converted to its Int value for this interface.
        return config.appInfoProviderExtra.renderEngineType.value
    }

    override fun getDreBundleVersion(activity: Activity): String {
        // A null bundle version from the provider becomes an empty string, since this method
        // cannot return null.
        return config.appInfoProviderExtra.getDreBundleVersion(activity) ?: ""
    }

    override fun getDeAppId(): Int {
        return config.deAppId
    }

    override fun restartApp(
        isCrashRecovery: Boolean,
        customTabId: String?,
        customToast: String?
    ) {
        config.appInfoProviderExtra.restartApp(isCrashRecovery, customTabId, customToast)
    }

    override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean {
        return config.appInfoProvider.isExcludeViewInLcp(activity, view)
    }
}
