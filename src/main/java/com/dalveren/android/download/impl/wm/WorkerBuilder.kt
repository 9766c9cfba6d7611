/*
 * Turns a JobConfig and its ConstraintConfig into a WorkManager periodic request, then submits or
 * cancels it. enqueueWorkManagerTask calls buildWorkRequest, which packs the DownloadConfig2 into
 * input data through DataHelper. It then builds constraints by mapping each ConstraintConfig enum
 * to its WorkManager setting through the extension functions. A null from buildWorkRequest stops
 * the chain before anything reaches WorkManager. The returned request's id is the UUID that
 * cancelWorkRequest expects.
 */
package com.dalveren.android.download.impl.wm

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.dalveren.android.download.service.wm.ConstraintConfig
import config.DownloadConfig2
import download.job.JobConfig
import app.logging2.LogManager as Logger
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max

object WorkerBuilder {

    private const val TAG = "WorkerBuilder"

    /**
     * Tag attached to every request built here; its value is "WorkerBuilder.DownloadTag".
     */
    private const val DownloadTag = "$TAG.DownloadTag"

    /**
     * The when is an expression over an enum, so it must cover every constant: adding a constant
     * to the enum stops compilation until it is mapped here. The same holds for the other mappers
     * below.
     */
    fun ConstraintConfig.Battery.requiresBatteryNotLow(): Boolean {
        return when (this) {
            ConstraintConfig.Battery.NOT_REQUIRED -> false
            ConstraintConfig.Battery.NOT_LOW -> true
        }
    }

    fun ConstraintConfig.Charging.requiresCharging(): Boolean {
        return when (this) {
            ConstraintConfig.Charging.NOT_REQUIRED -> false
            ConstraintConfig.Charging.CHARGING -> true
        }
    }

    /**
     * Marked for API 23 and up, so callers must check the SDK level first, as buildConstraints
     * does.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun ConstraintConfig.DeviceIdle.requiresDeviceIdle(): Boolean {
        return when (this) {
            ConstraintConfig.DeviceIdle.NOT_REQUIRED -> false
            ConstraintConfig.DeviceIdle.DEVICE_IDLE -> true
        }
    }

    fun ConstraintConfig.Storage.requiresStorageNotLow(): Boolean {
        return when (this) {
            ConstraintConfig.Storage.NOT_REQUIRED -> false
            ConstraintConfig.Storage.NOT_LOW -> true
        }
    }

    /**
     * Maps one to one onto WorkManager's NetworkType; the enum spells UN_METERED where the library
     * uses UNMETERED.
     */
    fun ConstraintConfig.Network.toNetworkType(): NetworkType {
        return when (this) {
            ConstraintConfig.Network.NOT_REQUIRED -> NetworkType.NOT_REQUIRED
            ConstraintConfig.Network.CONNECTED -> NetworkType.CONNECTED
            ConstraintConfig.Network.UN_METERED -> NetworkType.UNMETERED
            ConstraintConfig.Network.NOT_ROAMING -> NetworkType.NOT_ROAMING
            ConstraintConfig.Network.METERED -> NetworkType.METERED
        }
    }

    /**
     * NewApi is suppressed because the only call that needs API 23, the device-idle mapping, sits
     * behind the SDK check below.
     */
    @SuppressLint("NewApi")
    fun buildConstraints(config: ConstraintConfig): Constraints {
        val builder = Constraints.Builder()
        builder.setRequiredNetworkType(config.network.toNetworkType())
        builder.setRequiresBatteryNotLow(config.battery.requiresBatteryNotLow())
        builder.setRequiresCharging(config.charging.requiresCharging())
        builder.setRequiresStorageNotLow(config.storage.requiresStorageNotLow())

        // Below API 23 the deviceIdle choice is dropped, so a DEVICE_IDLE config runs without that
        // constraint there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(config.deviceIdle.requiresDeviceIdle())
        }
        return builder.build()
    }

    fun buildWorkRequest(
        downloadConfig: DownloadConfig2,
        config: JobConfig,
    ): WorkRequest? {
        // Any data equal to Data.EMPTY counts as failure, so an empty result makes this return
        // null and no request is built.
        val inputData = DataHelper.buildData(downloadConfig)
        if (inputData == Data.EMPTY) {
            Logger.e(TAG) {
                "buildWorkRequest() >>> fail to build work request"
            }
            return null
        }
        // The repeat interval is raised to at least 15 minutes, the WorkManager floor for periodic
        // work: 60_000 ms becomes 900_000 ms, while 3_600_000 ms stays as is. A negative initial
        // delay becomes 0. The retry interval is passed unchanged with exponential backoff.
        return PeriodicWorkRequest.Builder(
            DownloadWorker::class.java,
            max(config.repeatIntervalMs, 15 * 60 * 1000L),
            TimeUnit.MILLISECONDS,
        )
            .setConstraints(buildConstraints(config.constrains))
            .addTag(DownloadTag)
            .setInitialDelay(max(config.initialDelayMs, 0L), TimeUnit.MILLISECONDS)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                config.retryIntervalMs,
                TimeUnit.MILLISECONDS
            )
            // add the injected config to the input data
            .setInputData(inputData)
            .build()
    }

    fun cancelWorkRequest(context: Context, uuid: UUID?) {
        // A null id is a no-op: nothing is logged and WorkManager is not touched.
        if (null == uuid) {
            return
        }
        Logger.w(TAG) {
            "cancelWorkRequest() >>> uuid:$uuid"
        }
        WorkManager.getInstance(context)
            .cancelWorkById(uuid)
    }

    /**
     * Returns null when building failed and nothing was enqueued. Otherwise it returns the request
     * already handed to WorkManager, whose id can later be given to cancelWorkRequest.
     */
    fun enqueueWorkManagerTask(
        context: Context,
        downloadConfig: DownloadConfig2,
        workManagerConfig: JobConfig,
    ): WorkRequest? {
        val workRequest = buildWorkRequest(downloadConfig, workManagerConfig)
        if (null == workRequest) {
            Logger.e(TAG) {
                "enqueueWorkManagerTask() >>> inject fail cause fail to build work request"
            }
            return null
        }
        // submit request to WorkManager
        WorkManager.getInstance(context)
            .enqueue(workRequest)
        Logger.w(TAG) {
            "enqueueWorkManagerTask() >>> inject success"
        }
        return workRequest
    }
}
