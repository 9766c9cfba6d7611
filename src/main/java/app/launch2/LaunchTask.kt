/*
 * Reports app launch data to PbReporter once when the task runs and again after the configured
 * launching duration. Each report builds LaunchInfo for a source code and notifies a
 * CustomModuleApi service when one can be found. It then sends the data either immediately or
 * through the normal report path. When AppContextHolder.bypassFlag is set, the wait is doubled and
 * each report is also logged as JSON followed by an end marker.
 */
package app.launch2

import app.config4.MonitorConfig
import appstate.AppContextHolder
import app.dispatch2.TimeoutScheduler
import app.json3.JsonUtils
import app.lifecycle4.ActivityLifecycleListener
import app.spear.SpearServiceRegistry
import app.task2.TaskBase
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.launch.data.LaunchInfo
import com.dalveren.luban.module.launch.data.LaunchPbInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.reporter_pb.PbReporter

class LaunchTask(property: TaskProperty) : TaskBase(property), ActivityLifecycleListener {

    companion object

    fun reportLaunch(reportSource: Int, immediate: Boolean) {
        val launchInfo: LaunchInfo = LaunchInfo.getBuilder().buildInfo(reportSource)
        // Loader errors become null, and the registry factory is the fallback. A missing service
        // throws only when AppContextHolder.defaultFlag is set; otherwise factory errors are
        // swallowed and the notification is skipped.
        var customModuleApi = kotlin.runCatching { SpearServiceLoader.getService(CustomModuleApi::class.java) }.getOrNull()
        if (customModuleApi == null) {
            if (AppContextHolder.defaultFlag) {
                customModuleApi = SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                if (customModuleApi == null) {
                    throw RuntimeException(
                        "get ${CustomModuleApi::class.java.name} before init, " +
                            "please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                customModuleApi = try {
                    SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // Only the first and the last option are set, the rest keep their defaults
        customModuleApi?.reportDataRate(true, isLaunching = false)
        if (immediate) {
            PbReporter.reportImmediately(LaunchPbInfo(launchInfo), property.isToggleOn, calculatePriority())
        } else {
            PbReporter.report(LaunchPbInfo(launchInfo), property.isToggleOn, calculatePriority())
        }
        if (AppContextHolder.bypassFlag) {
            LLog.i("ShopeeAutomatedTesting", JsonUtils.toJson(launchInfo).toString(), "LuBanLaunch")
            LLog.i("ShopeeAutomatedTesting", "LuBanLaunch-End", "LuBanLaunch")
        }
    }

    override suspend fun run() {
        LLog.d("LAUNCH_Task", "LaunchTask run $property")
        // The cast requires the property's config to be a LaunchMonitor. Under bypassFlag, a
        // duration of 5000 becomes 10000.
        var launchingDuration: Long = (property.config as MonitorConfig.LaunchMonitor).launchingDuration
        if (AppContextHolder.bypassFlag) {
            launchingDuration *= 2
        }
        // Source 7 is reported now and source 0 once the timeout fires, both through the
        // non-immediate path.
        reportLaunch(7, false)
        TimeoutScheduler.schedule(Runnable { reportLaunch(0, false) }, launchingDuration)
    }

    fun reportLaunchImmediately(reportSource: Int) {
        reportLaunch(reportSource, true)
    }

}
