/*
 * Runs the Java crash task: when JavaCrashModule sampled collection in, it installs an
 * ExceptionHandler, registers foreground tracking and starts TelleVia; when it did not, it only
 * starts TelleVia. reportScene looks up the module API and asks it to report cached data for the
 * scene. The companion flag extraDataEnabled is refreshed from the task property on each
 * sampled-in run.
 */
package com.dalveren.luban.module.javacrash.business

import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.task.TaskProperty
import app.tellevia.TelleVia
import app.tellevia.ForegroundKiller
import app.tellevia.MonitorConfig as JavaCrashConfig
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry

class JavaCrashTask(property: TaskProperty) : BasePortalTask(property) {

    override fun shouldReport(): Boolean {
        return JavaCrashConfig.isCpuEnabled
    }

    override suspend fun run() {
        if (LLog.isDebugEnabled()) {
            LLog.debug("JAVA_CRASH_Task", "JavaCrashTask run: $property")
        }


        // When collection is sampled out, the handler is not installed, and extraDataEnabled keeps
        // its last value, which defaults to true.
        if (!JavaCrashModule.shouldCollectData) {
            TelleVia.start()
            return
        }

        // Stored in the companion so that isExtraDataEnabled can be read statically without a task
        // instance.
        extraDataEnabled = property.isAttributesSampled

        if (JavaCrashConfig.isBgMonitorEnabled) {
            ExceptionHandler(calculatePriority()).install()
        } else {
            ExceptionHandler(calculatePriority()).install()
        }
        // Foreground registration and TelleVia.start happen only after the handler is installed.
        ForegroundKiller.registerForeground()
        TelleVia.start()
    }

    override suspend fun reportScene(scene: String) {
        // Falls back to the registered provider when the spear lookup yields nothing
        val javaCrashModuleApi = (try {
            SpearServiceLoader.getService(JavaCrashModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }) ?: if (AppContextHolder.isDebug) {
            SpearServiceRegistry.factories[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
                ?: throw RuntimeException(
                    "get " + JavaCrashModuleApi::class.java.name +
                        " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                SpearServiceRegistry.factories[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        javaCrashModuleApi?.reportExistsData(scene = scene)
    }

    override suspend fun onStart() {
        super.onStart()
        // Sampling only adds a debug log here; the real gating happens in run.
        if (!JavaCrashModule.shouldCollectData) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("JAVA_CRASH_Task", "drop java info because of sample rate ${calculatePriority()}")
            }
        }
    }

    fun getAttributeType(): Int {
        // For example, toggle on with collection and attributes both sampled gives ISATTRIBUTE,
        // attributes not sampled gives NOTATTRIBUTE, and the toggle off or collection sampled out
        // gives NOTRUNNING.
        return when {
            property.isToggleOn && JavaCrashModule.shouldCollectData && property.isAttributesSampled -> {
                AttributeValueType.ISATTRIBUTE.value
            }
            property.isToggleOn && JavaCrashModule.shouldCollectData && !property.isAttributesSampled -> {
                AttributeValueType.NOTATTRIBUTE.value
            }
            else -> {
                AttributeValueType.NOTRUNNING.value
            }
        }
    }

    companion object {
        @JvmField
        var extraDataEnabled: Boolean = true

        /**
         * A read-only view of extraDataEnabled, exposed as a static getter for Java callers.
         */
        @JvmStatic
        val isExtraDataEnabled: Boolean
            get() = extraDataEnabled
    }
}
