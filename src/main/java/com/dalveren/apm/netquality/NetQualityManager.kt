/*
 * Singleton that lazily creates the request recorder and the status, speed and signal managers,
 * each behind ensureInit. init stores the application, starts the status observer and Wi-Fi
 * manager, then initialises status, speed and signal. exit stops them in the same order. current()
 * builds one snapshot from these managers, and diagnoseAvailable() combines status flags with the
 * request history.
 */
package com.dalveren.apm.netquality

import android.app.Application
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.log.ApmError
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.base.log.IAPMLogger
import com.dalveren.apm.netquality.request.NetRequestRecorder
import com.dalveren.apm.netquality.speed.NetSpeedManager
import com.dalveren.apm.netquality.status.NetStatusManager
import com.dalveren.apm.netquality.status.NetStatusObserver
import com.dalveren.apm.netquality.strength.SignalStrengthManager
import com.dalveren.apm.netquality.wifi.WifiInfoManager

/**
 * 网络质量信息管理类
 */
object NetQualityManager {

    private const val TAG = "NetQualityManager"

    /**
     * Volatile so other threads see the flag once init sets it.
     */
    @Volatile
    var hasInit = false

    //网络请求管理类
    val request by fastLazy {
        ensureInit { NetRequestRecorder() }
    }

    //网络状态管理类
    val status by fastLazy {
        // The status manager is built with request, so the first access to status also creates the
        // recorder.
        ensureInit { NetStatusManager(request) }
    }

    //网速管理类
    val speed by fastLazy {
        ensureInit { NetSpeedManager() }
    }

    //信号管理类
    val signal by fastLazy {
        ensureInit { SignalStrengthManager() }
    }

    /**
     * Reports an error through ApmError.runtime when init has not run, then still evaluates and
     * returns the block.
     */
    private fun <T> ensureInit(block: () -> T): T {
        if (!hasInit) ApmError.runtime("Please init NetQualityManager first!")
        return block()
    }

    /**
     * 获取当前信息快照
     */
    fun current(): NetQualityInfo {
        val netType = status.getNetType()
        // Wi-Fi details are only fetched when the current type is Wi-Fi; otherwise the snapshot
        // holds null.
        val wifiInfo = if (netType.isWifi()) {
            WifiInfoManager.getCustomizedWifiInfo()
        } else null
        return NetQualityInfo(
                speed.bandwidthQuality(),
                speed.downSpeed(),
                netType,
                status.netInfo,
                status.capabilities,
                status.linkProperties,
                status.blocked,
                signal.signalLevel,
                signal.signalStrength,
                wifiInfo
        )
    }


    /**
     * 当前网络状态是否可供诊断
     */
    fun diagnoseAvailable(): Boolean {
        return when {
            // A null netInfo makes this null rather than false, so the check falls through to the
            // next branch.
            status.netInfo?.isConnected == false -> false //当前系统不连接
            status.blocked -> false //当前系统网络不可访问
            // Null capabilities skip this branch too, leaving the decision to the request history.
            status.capabilities?.hasCapability(NET_CAPABILITY_VALIDATED) == false && request.allFail() -> {
                //网络未通过验证且请求全部失败
                false
            }
            else -> request.diagnoseAvailable() //由请求记录判断
        }
    }

    /**
     * 取消所有相关监听，停止相应工作线程
     */
    fun exit() {
        NetStatusObserver.stopObserve(ApmGlobal.appContext)
        WifiInfoManager.exit()
        status.exit()
        speed.exit()
        signal.exit()
    }

    /**
     * 根据应用生命周期尽快调用此方法初始化
     */
    fun init(app: Application) {
        if (hasInit) {
            // The log message is only built when the log level is at least DEBUG.
            if (ApmLog.intLevel >= ApmLogState.DEBUG.value) ApmLog.d(TAG, "Init multiple times by ${Thread.currentThread().name}")
            return
        }
        // The flag is set before the managers start, so a repeated call returns early even while
        // the first is still running.
        hasInit = true
        ApmGlobal.application = app
        NetStatusObserver.startObserve(ApmGlobal.appContext)
        WifiInfoManager.init()
        status.init()
        speed.init()
        signal.init()
    }

    fun setLogger(logger: IAPMLogger) {
        ApmLog.proxy = logger
    }
}
