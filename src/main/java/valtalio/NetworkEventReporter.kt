/*
 * Builds the parameter map for a network event report, reading page, user, device, OS, network and
 * app details from shared services each time it is called. buildEventParams calls the other
 * members to fill its fields: topActivityName for the page, getUserId for the uid and
 * toNetworkStatus when a NetInfo is given.
 */
package valtalio

import android.app.Application
import android.os.Build
import app.services.SpearServiceLoader
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.api.net.NetInfo
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.HybridInitTask
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.nonbizapitracker.utils.NonBizNetworkStatusUtils

object NetworkEventReporter {
    /**
     * Returns the object itself.
     */
    val instance get() = this
    val topActivityName: String
        get() {
            val activity =
                ActivityTracker.getCurrentActivity() ?: return ""
            return activity::class.java.simpleName
        }

    // Non-positive ids are reported as 0
    fun getUserId(): Long {
        val userId = LoginRepository.getDriverInfo().userId
        return if (userId <= 0) 0 else userId
    }

    /**
     * Compares netType with each NetType's info in turn; the first match decides, and any type not
     * listed, such as an unrecognized value, maps to UNKNOWN.
     */
    fun toNetworkStatus(netInfo: NetInfo): Int {
        val netType = netInfo.netType
        return if (netType == NetType.WIFI.info) {
            NonBizNetworkStatusUtils.NetworkStatus.WIFI.value
        } else if (netType == NetType.M_2G.info) {
            NonBizNetworkStatusUtils.NetworkStatus.MOBILE_2G.value
        } else if (netType == NetType.M_3G.info) {
            NonBizNetworkStatusUtils.NetworkStatus.MOBILE_3G.value
        } else if (netType == NetType.M_4G.info) {
            NonBizNetworkStatusUtils.NetworkStatus.MOBILE_4G.value
        } else if (netType == NetType.M_5G.info) {
            NonBizNetworkStatusUtils.NetworkStatus.MOBILE_5G.value
        } else {
            NonBizNetworkStatusUtils.NetworkStatus.UNKNOWN.value
        }
    }

    fun buildEventParams(netInfo: NetInfo?): MutableMap<String, Any> {
        // A null netInfo falls back to asking NonBizNetworkStatusUtils for the current status
        // instead of mapping one.
        val networkStatus = if (netInfo == null) NonBizNetworkStatusUtils.getNetworkStatus() else toNetworkStatus(netInfo)
        // The holder's context must be an Application, otherwise this cast throws.
        val context = AppContextHolder.getContext() as Application
        // A null device id is reported as "".
        val deviceId = Secret.getDeviceIdWithCache(context) ?: ""
        val reactService = SpearServiceLoader.getService(IReactService::class.java)

        // A new mutable map is built on each call, so callers may add or change keys without
        // affecting later reports; when the React service is not found, rn_version is "-1".
        return hashMapOf(
            "event_type" to 10001,
            "page_name" to topActivityName,
            "uid" to getUserId(),
            "device_id" to deviceId,
            "device_model" to Build.MODEL,
            "os" to 0,
            "os_version" to Build.VERSION.SDK_INT.toString(),
            "client_version" to "6.99.2",
            "client_ip" to NonBizNetworkStatusUtils.getClientIp(),
            "network" to networkStatus,
            "country" to GlobalConfig.country,
            "ua" to HybridInitTask.getUserAgent(),
            "timestamp" to System.currentTimeMillis(),
            "application" to 1,
            "rn_version" to (reactService?.mainBundleVersion ?: "-1")
        )
    }

}
