/*
 * Configures the online push manager found through the service loader with the socket URL, an HTTP
 * client built from the push network config and the reconnect intervals. It then starts the
 * connection, but only when the daemon service runs in the current process, a device id exists and
 * the driver has a token. The setup is applied before these checks, so a manager that is skipped
 * still keeps its URL, client and intervals.
 */
package com.dalveren.foody.driver.global.init.tasks.push

import android.app.Application
import android.content.ComponentName
import android.content.Context
import appstate.ProcessUtil2
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.config.NetworkConfigInstances
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.service.PushMessageDaemonService
import app.config.holder.ConfigHolder
import app.init.named.HttpTask
import app.logging2.LogManager
import app.config3.PushChannelReconnectConfig
import app.services.SpearServiceLoader

object PushDaemonInitTask : HttpTask("PushDaemonInitTask") {

    /**
     * 重连间隔配置
     */
    val reconnectConfig by LazyFactory.lazy {
        ConfigHolder.getAppConfigManager().getAppGlobalConfig().pushChannelReconnectConfig
    }

    /**
     * Negative entries are dropped and zeros are kept, so [-1, 0, 5000] becomes [0, 5000]. If
     * nothing is left, for example from [-3] or from an empty list, the intervals of a freshly
     * built PushChannelReconnectConfig are used instead.
     */
    fun getReconnectIntervals(): MutableList<Long> {
        val config = reconnectConfig.intervals
        LogManager.logDebug("Push#PushDaemonInitTask") { "[init] config=$config" }
        val l = config.mapNotNull {
            if (it < 0) {
                LogManager.logWarning("Push#PushDaemonInitTask") { "[init] invalid interval $it" }
                null
            } else {
                it
            }
        }
        val result = l.toMutableList()
        if (result.isEmpty()) {
            LogManager.logWarning("Push#PushDaemonInitTask") { "[init] empty config, use default." }
            // These default intervals are added without the negative-value filter.
            result.addAll(PushChannelReconnectConfig().intervals)
        }
        return result
    }

    fun hasDeviceId(): Boolean {
        val context = AppContextHolder.getContext().applicationContext as Application
        val deviceId = Secret.getDeviceIdWithCache(context)
        // Only a null id counts as missing; any non-null value passes.
        return deviceId != null
    }

    fun isLoggedIn(): Boolean {
        val token = LoginRepository.getDriverInfo().tobToken
        // A null token or an empty token both count as logged out.
        return !token.isNullOrEmpty()
    }

    /** Whether the daemon service, whose manager this task sets up, runs in the calling process. */
    fun daemonInProcess(context: Context): Boolean {
        val service = ComponentName(context, PushMessageDaemonService::class.java)
        // The service's manifest process name is compared with this process's name. getServiceInfo
        // throws NameNotFoundException if the service is not declared, and that exception
        // propagates out of run.
        return context.packageManager.getServiceInfo(service, 0).processName == ProcessUtil2.getProcessName(context)
    }

    override fun run() {
        val pushManager = SpearServiceLoader.getService(IOnlinePushManager::class.java)
        // With no registered manager there is nothing to configure or connect.
        if (pushManager == null) {
            return
        }
        pushManager.url = GlobalConfig.cometSocketUrl
        pushManager.httpClient =
            createClient(NetworkConfigInstances.getPushConfig())
        val reconnectIntervals = getReconnectIntervals()
        pushManager.setReconnectIntervals(reconnectIntervals.toTypedArray())
        // Where the daemon service runs in a process of its own, that process connects; this one's
        // manager (one process: the daemon's own) only keeps its setup.
        if (!daemonInProcess(AppContextHolder.getContext())) {
            LogManager.logWarning("Push#PushDaemonInitTask") { "[init] the daemon service runs in another process, skip" }
            return
        }
        if (!hasDeviceId()) {
            LogManager.logWarning("Push#PushDaemonInitTask") { "[init] No available device id, skip" }
            return
        }
        if (!isLoggedIn()) {
            LogManager.logWarning("Push#PushDaemonInitTask") { "[init] Not login, skip" }
            return
        }

        LogManager.logDebug("Push#PushDaemonInitTask") {
            "[init] start, url=${pushManager.url}, reconnectIntervals=$reconnectIntervals"
        }
        // This call is reached only after the process, device id and login checks all pass.
        pushManager.reconnect()
    }
}
