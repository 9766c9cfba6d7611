/*
 * A portal task that logs when it runs and stores a priority status and a sampling flag in
 * companion-object fields shared by every instance. getPriority maps the task toggle and two
 * module flags to one of three attribute values. reportScene finds a NonFatalModuleApi through the
 * service loader, falls back to a registered factory, and asks it to report data that already
 * exists.
 */
package app.nonfatal

import appstate.AppContextHolder
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.task.TaskProperty
import app.spear.SpearServiceRegistry

class NonFatalTask(property: TaskProperty) : BasePortalTask(property) {

    /**
     * Toggle on, critical reporting needed and attribute sampled gives ISATTRIBUTE. Toggle on and
     * critical reporting needed without sampling gives NOTATTRIBUTE. Anything else, including
     * toggle off, gives NOTRUNNING.
     */
    fun getPriority(): Int {
        return if (property.isToggleOn && com.dalveren.luban.module.nonfatal.business.NonFatalModule.needReportNonfatalCritical &&
            com.dalveren.luban.module.nonfatal.business.NonFatalModule.criticalAttributeSampled) {
            AttributeValueType.ISATTRIBUTE.value
        } else {
            if (property.isToggleOn &&
                com.dalveren.luban.module.nonfatal.business.NonFatalModule.needReportNonfatalCritical) {
                AttributeValueType.NOTATTRIBUTE.value
            } else {
                AttributeValueType.NOTRUNNING.value
            }
        }
    }

    override suspend fun reportScene(scene: String) {
        // Any throwable from the loader counts as no service, so the factory fallback below still
        // runs.
        var api: NonFatalModuleApi? = try {
            SpearServiceLoader.getService(NonFatalModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        // Falls back to the registered factory when no service instance is available yet
        if (api == null) {
            api = if (AppContextHolder.isDebug) {
                // A missing factory or a result of another type becomes null through ?. and as?,
                // and debug builds then throw instead of continuing.
                SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                    ?: throw RuntimeException("get " + NonFatalModuleApi::class.java.name
                            + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // Release builds swallow factory errors and leave api null.
                try {
                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // When neither lookup produced an api, nothing is reported.
        api?.reportExistsData()
    }

    override suspend fun run() {
        LLog.logTask("NON_FATAL_Task", property, "NonFatalTask run:")
        attributeStatus = calculatePriority()
        nonFatalEnabled = property.isAttributesSampled
    }

    companion object {
        /**
         * Starts at 0 and is overwritten by every run, whichever instance runs.
         */
        var attributeStatus = 0

        var nonFatalEnabled = true
    }

}
