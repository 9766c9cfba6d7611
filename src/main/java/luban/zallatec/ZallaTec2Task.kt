/*
 * Runs the RN_CRASH2 monitoring task by pushing its sampling and config settings into Reporter's
 * shared flags, and on a scene report asks the module API to report stored data. run sets
 * collectEnabled from a percent sample of calculatePriority(). It copies thread capture and
 * attribute sampling only when the config is a ZallaTec2Monitor. reportScene tries the service
 * loader first and falls back to the registry factory.
 */
package luban.zallatec

import app.config4.MonitorConfig.ZallaTec2Monitor
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.zallatec2.ZallaTec2ModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.zallatec2.business.Reporter
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

class ZallaTec2Task(property: TaskProperty) : BasePortalTask(property) {
    companion object {
        private const val TAG = "RN_CRASH2_Task"
    }

    override suspend fun run() {
        LLog.d(TAG, "ZallaTec2Task run: $property")
        Reporter.collectEnabled = TaskSampler.sampleByPercent(calculatePriority())
        val config = property.config

        if (config is ZallaTec2Monitor) {
            Reporter.captureThread = config.recordNativeThreads

            Reporter.attributeEnabled = property.isAttributesSampled
        }
    }

    override suspend fun reportScene(scene: String) {

        var api:ZallaTec2ModuleApi? = null
        try {
            api = SpearServiceLoader.getService(ZallaTec2ModuleApi::class.java)
        } catch (t: Throwable) {
        }

        // When defaultFlag is set, a missing factory or a result of the wrong type throws.
        // Otherwise any failure is swallowed and api stays null.
        if(api == null) {
            if (AppContextHolder.defaultFlag) {
                api = (SpearServiceRegistry.factories[ZallaTec2ModuleApi::class.java]?.invoke() as? ZallaTec2ModuleApi)
                    ?: throw RuntimeException("get ${ZallaTec2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    api = SpearServiceRegistry.factories[ZallaTec2ModuleApi::class.java]?.invoke() as? ZallaTec2ModuleApi
                } catch (t2: Throwable) {
                }
            }
        }

        // With no api found, nothing is reported and no error reaches the caller.
        api?.reportExistsData()
    }
}
