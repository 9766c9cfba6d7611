package com.dalveren.foody.driver.slc

import android.app.Activity
import com.dalveren.android.router.service.IRouterService
import app.slc.events.FaceConfig
import app.slc.events.FaceConfigHolder
import app.logging2.LogManager
import app.services.SpearServiceLoader
import slc.SlcTask

/**
 * Entrance for every slc module.
 * Keeps the slc configuration and opens the slc checking page when a task may be shown.
 */
abstract class ISlcService {

    /**
     * Start observing pending slc tasks.
     */
    abstract fun observePendingSlcTasks()

    /**
     * Apply the slc configuration and enable slc checking.
     */
    fun configure(slcConfig: FaceConfig) {
        // The holder is filled before the flag is set, so checks that pass the flag see the new
        // configuration.
        FaceConfigHolder.faceConfig = slcConfig
        FaceConfigHolder.maxSlcRetryCounts = slcConfig.getSlcRetryCounts()
        isConfigured = true
    }

    /** The task whose checking page is open, from its start to its stop. */
    var ongoingTask: SlcTask? = null
        private set

    fun start(slcTask: SlcTask) {
        ongoingTask = slcTask
    }

    fun stop() {
        ongoingTask = null
    }

    abstract fun addPendingTask(pendingTask: SlcTask)
    abstract fun removePendingTask(taskId: String)
    abstract fun clearPendingTasks()

    /** Fetches the pending tasks again; each service does it as its clearing does (MIT: a server sync). */
    open fun refreshPendingTasks() = clearPendingTasks()

    /**
     * Check if slc processing exist.
     * Should not show another SLC module if we already showed an ongoing slc before.
     * Check if face configuration has been already set.
     * Check if slc task expired
     */
    fun SlcTask.canOpenSlc(): Boolean {
        // check if configuration has not been set
        if (!isConfigured) {
            // The checks run in this order: configured, no ongoing session, then expiry. The first
            // one that fails decides.
            LogManager.logDebug(TAG) { "startSLCCheck() >>> configuration not been set" }
            return false
        }

        // check if slc processing is already existed
        if (!FaceConfigHolder.resumeCondition.hasResume) {
            // When hasResume is false, a session is treated as still running and a second page is
            // not opened.
            LogManager.logVerbose(TAG) { "startSLCCheck() >>> an ongoing slc processing existing" }
            return false
        }

        // check if slc task expired
        expireTime?.let { expireAtStr ->
            if (SlcUtils.isExpired(expireAtStr)) {
                LogManager.logWarning(TAG) { "startSLCCheck() >>> task ${this.slcTaskId} expired" }
                return false
            }
        }

        return true
    }

    /**
     * Open slc processing.
     */
    fun openSlcChecking(slcTask: SlcTask) {
        if (!slcTask.canOpenSlc()) return

        // If no router service is found, nothing opens and nothing is reported.
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/slc/slc_checking")
            ?.putString("K_TRIGGER_TYPE", slcTask.triggerType.toString())
            ?.apply {
                // Optional extras are only added when non-null, so the page must accept their
                // absence.
                slcTask.slcTaskId?.let { putString("K_TASK_ID", it) }
                slcTask.expireTime?.let { putString("K_MAX_EXPIRE_TIME", it.toString()) }
                slcTask.driverDeliveryOrderId?.let { putString("K_ORDER_ID", it) }
            }
            ?.build()
    }

    /**
     * Open slc processing and deliver its result to [activity] with [requestCode].
     */
    fun openSlcCheckingForResult(activity: Activity, requestCode: Int, slcTask: SlcTask) {
        if (!slcTask.canOpenSlc()) return

        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/slc/slc_checking")
            ?.putString("K_TRIGGER_TYPE", slcTask.triggerType.toString())
            ?.apply {
                slcTask.slcTaskId?.let { putString("K_TASK_ID", it) }
                slcTask.expireTime?.let { putString("K_MAX_EXPIRE_TIME", it.toString()) }
                slcTask.driverDeliveryOrderId?.let { putString("K_ORDER_ID", it) }
            }
            ?.startForResult(activity, requestCode)
    }

    companion object {
        /**
         * Shared by every service instance, so configuring one enables checks for all.
         */
        private const val TAG = "SlcService"

        /** If false, slc module will be disabled eventhough ongoing slc task exist */
        @JvmField
        var isConfigured: Boolean = false
    }
}
