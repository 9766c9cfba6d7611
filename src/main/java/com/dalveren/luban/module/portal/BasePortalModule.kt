/*
 * Delivers cached report files from a cache directory and deletes each one once its delivery comes
 * back DELIVERED. JSON files are read whole, turned into a payload by the subclass and sent on a
 * coroutine; zip "Extra Data" files are sent through a separate sender that the subclass may
 * withhold. Every call that reads, walks or deletes files takes the shared fileLock, and the
 * subclass hooks report each file's outcome. reportAllExistsData drives the whole pass: first all
 * JSON files, then, if enabled, a bounded wait on the last launched job and the zip files.
 */
package com.dalveren.luban.module.portal

import androidx.annotation.WorkerThread
import cache.CacheDirectory
import com.google.gson.Gson
import com.dalveren.luban.base.filecache.extension.readText
import com.dalveren.luban.base.filecache.extension.safelyReadWithHandler
import com.dalveren.luban.base.filecache.extension.walkSortedByModified
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.app.AppUtils
import app.dispatch2.SafeGlobalScope
import app.event2.ReportPayload
import app.custom.factories.TaskModule
import app.json2.JsonHelper2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dalveren.android.foody.kit.common.LazyFactory
import sampling.TaskSampler
import app.threads.ThreadDump
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 可复用Portal上报类
 *
 * 1. 定义基类，定义抽象方法供子类实现差异化设置。
 *      1.1 定义[reporter]、[createInfo]抽象方法，用以常规数据的上报。
 *      1.2 定义[extraReporter]、[createExtraInfo]抽象方法，用以Extra Data的上报(通过Zip压缩后的数据)。
 *
 *
 * 2. 使用方式：
 *      1. 收集数据:
 *          Extra Data的文件名需包含eventUUID(解析时根据文件名获取eventUUID用于上报)
 *              e.g xxx_[eventUUID]_M.zip
 *
 *          收集完数据，可使用[reportData]方法执行上报(上报成功后会自动删除文件，无需手动删除)
 *
 *      2. Use [onPrepareReportFile] And [onReportFileResult]:
 *          上报前，通过[onPrepareReportFile]获取待上报的缓存文件的路径；上报结果通过[onReportFileResult]回调
 *
 *      3. Use [reporter], [createInfo]
 *          通过[createInfo]将缓存文件内容构造为Payload，通过[reporter]执行上报
 *
 *      4. Use [extraReporter], [createExtraInfo]
 *          上报Extra Data
 *
 *      5. Use [onReportExtraDataResult]
 *          Extra数据的上报结果
 *
 *      6. Use [onReportSucceed]
 *          上报成功后
 *
 */


/**
 * 用以实现Portal数据上报.
 */

abstract class BasePortalModule : TaskModule {

    companion object {
        private const val TAG = "BasePortalModule"
    }

    open fun convertHistoricalExtraData(reportDir: File) {
    }

    /**
     * Whether to open the function of reporting function, which can be dynamically controlled.
     */
    open fun canReport(): Boolean {
        // The default is always on; reportData, reportExtraData and reportAllExistsData all
        // consult it first and do nothing when it returns false.
        return true
    }

    /**
     * Whether the extra data is supported
     */
    open fun canReportExtraData(): Boolean {
        // Because this defaults to false, the whole zip half of reportAllExistsData is skipped
        // unless a subclass overrides it.
        return false
    }

    /**
     * 文件锁与当前文件管理器
     */
    val fileLock: Lock by LazyFactory.create { ReentrantLock() }
    /**
     * It is built from the abstract fileCacheDir(), so it must not be read before the subclass can
     * answer that call.
     */
    val fileMgr: CacheDirectory by LazyFactory.create { fileCacheDir() }

    open fun onPrepareReportFile(filePath: String, eventUUID: String) {
    }

    open suspend fun onReportSucceed(info: ReportPayload) {
    }

    open fun onReportFileResult(filePath: String, status: DeliveryStatus, responseInfo: String, scene: String, eventUUID: String) {
    }

    open fun onConvertHistory(filePath: String, eventUUID: String) {
    }

    open fun onReportExtraDataResult(filePath: String, status: DeliveryStatus, responseInfo: String, scene: String, eventUUID: String) {
    }

    open fun prepareReport() {
    }

    open fun isExtractEventUuid(): Boolean {
        // When true, reportAllExistsData takes the event id from the file name or the file's JSON
        // instead of sending "NoId".
        return false
    }

    /***
     *  对缓存目录下的每个子目录执行历史Extra Data转换
     */
    private fun prepareReportExtraData() {
        // The lock is held for the whole conversion, so convertHistoricalExtraData runs with no
        // report or delete able to touch the directory at the same time.
        try {
            fileLock.lock()

            // This asks fileCacheDir() again instead of reading fileMgr, and only direct child
            // directories are handed on, not nested ones.
            val reportDir = File(fileCacheDir().path)
            if (!reportDir.exists() || !reportDir.isDirectory) {
                return
            }

            reportDir.listFiles { file -> file.isDirectory }?.forEach {
                convertHistoricalExtraData(it)
            }
        } finally {
            fileLock.unlock()
        }

    }

    /**
     * 提供写入目录
     */
    abstract fun fileCacheDir(): CacheDirectory

    /**
     * 用于上报常规数据
     */
    abstract fun reporter(): TaskSampler

    /**
     * 用于构造Payload信息
     */
    abstract fun createInfo(json: String): ReportPayload

    /**
     * 用于上报Extra Data
     */
    abstract fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String,
    ): TaskSampler?

    internal fun removeFile(file: File) {
        try {
            // Deletion failures are logged and swallowed, and the boolean from delete() is
            // ignored, so callers never learn whether the file is still there.
            fileLock.lock()
            file.delete()

        } catch (t: Throwable) {
            LLog.error(TAG, t, "removeFile ${file.path} failed ")
        } finally {
            // Because ReentrantLock counts holds per thread, this also works when the caller
            // already holds fileLock; from a coroutine thread it blocks until the reporting thread
            // lets go.
            fileLock.unlock()
        }

    }

    /**
     * 同时上报Extra Data
     *
     * @param appVersion 对应版本号的Extra Data
     * @param buildUuid 对应数据上报版本号
     */
    @WorkerThread
    fun reportExtraData(
        eventUUID: String,
        file: File?,
        scene: String = ReportedScene.DEFAULT.value,
        appVersion: String = AppUtils.versionNameSafe,
        buildUuid: String = AppUtils.getBuildUuid(),
    ) {
        if (!canReport()) {
            return
        }

        // Only names ending in ".zip" are accepted; anything else, or null, returns without
        // calling any result hook.
        if (file == null || !file.name.endsWith(".zip") ){
            return
        }

        val reporter = extraReporter(eventUUID, file, appVersion, buildUuid)
        val info = createExtraInfo()
        // If the subclass supplies no sender or no payload, the file stays on disk and no hook is
        // told.
        if (reporter == null || info == null) {
            return
        }

        LLog.debug(TAG, "report extra file path->${file.path} ")

        try {
            fileLock.lock()

            try {
                // The coroutine is not joined here, so this method returns before delivery
                // finishes and the lock is released early; removeFile in the coroutine takes the
                // lock again later.
                SafeGlobalScope.launch {

                    val (status, data) = reporter.deliver(info, 100)

                    // The hook runs before the file is deleted, so it can still read the file on
                    // success.
                    onReportExtraDataResult(file.path, status, data, scene, eventUUID)

                    if (status == DeliveryStatus.DELIVERED) {

                        LLog.debug(TAG, "reportExtraData status is ${status} and remove extra file ${file.path}")
                        removeFile(file)

                    } else {
                        LLog.debug(TAG, "reportExtraData status is ${status}, file is ${file.path}, info is $data")
                    }
                }

            } catch (outMemoryError: OutOfMemoryError) {
                LLog.error(TAG, outMemoryError, "Encountered OOM delivering payload, falling back to persist on disk")

                // Out-of-memory and I/O errors count as UNDELIVERED and keep the file for a later
                // pass.
                onReportExtraDataResult(file.path, DeliveryStatus.UNDELIVERED, "Report extra data OOM: ${outMemoryError.message}", scene, eventUUID)

            } catch (exception: IOException) {
                LLog.error(TAG, exception, "IOException encountered in request")

                onReportExtraDataResult(file.path, DeliveryStatus.UNDELIVERED, "Report extra data IOException: ${exception.message}", scene, eventUUID)

            } catch (unexpected: Throwable) {
                LLog.error(TAG, unexpected, "Unexpected error delivering payload")

                // Any other error deletes the file before the hook is told FAILURE, so the path
                // given to the hook may no longer exist.
                removeFile(file)

                onReportExtraDataResult(file.path, DeliveryStatus.FAILURE, "Report extra data fail. Throwable: ${unexpected.message}", scene, eventUUID)

            }
        } finally {
            fileLock.unlock()
        }
    }


    /**
     * 上报文件数据数据
     * 注意📢：上报成功后会自动删除文件，保证文件占用最小化
     */
    @WorkerThread
    fun reportData(
        file: File?,
        scene: String = ReportedScene.DEFAULT.value,
        eventUUID: String = "NoId",
    ): Job? {
        if (!canReport()) {
            return null
        }

        // Only ".json" names are sent; a null return means no coroutine was started.
        if (file == null || !file.name.endsWith(".json") ) {
            return null
        }

        LLog.debug(TAG, "report file path->${file.path} ")

        var result: Job? = null

        // This hook runs before the lock is taken and before the file is read, so it fires even
        // when reading then fails.
        onPrepareReportFile(file.path, eventUUID)

        try {
            // 文件锁，防止上报和文件删除冲突
            fileLock.lock()

            file.safelyReadWithHandler({ reader ->
                try {
                    val sb = StringBuilder()
                    // lineSequence drops line breaks, so the lines are joined with no separator; a
                    // file with only blank lines still gives an empty buffer.
                    reader.lineSequence().forEach {
                        sb.append(it)
                    }

                    // An empty file is reported as FAILURE but is not deleted, so it is offered
                    // again on the next pass.
                    if (sb.isEmpty()) {
                        onReportFileResult(file.path, DeliveryStatus.FAILURE, "data is null", scene, eventUUID)
                        return@safelyReadWithHandler
                    }
                    val info = createInfo(sb.toString()).also {
                        //释放builder内存
                        sb.clear()
                    }

                    // The job is stored through the closure; it stays null on every early return
                    // or caught error, and that null is what the caller gets.
                    result = SafeGlobalScope.launch {
                        val (status, data) = reporter().deliver(info, 100)

                        onReportFileResult(file.path, status, data, scene, eventUUID)

                        if (status == DeliveryStatus.DELIVERED) {
                            LLog.debug(TAG, "reportExistsData status is ${status} and remove file ${file.path}")

                            removeFile(file)
                        } else {
                            LLog.debug(TAG, "reportExistsData status is ${status}")
                        }

                        // onReportSucceed runs only after the result hook and the delete, and only
                        // on DELIVERED.
                        if (status == DeliveryStatus.DELIVERED) {
                            onReportSucceed(info)
                        }
                    }
                } catch (error: OutOfMemoryError) {
                    LLog.error(TAG, error, "Encountered OOM delivering payload, falling back to persist on disk")

                    onReportFileResult(file.path, DeliveryStatus.UNDELIVERED, "Report data OOM: ${error.message}", scene, eventUUID)
                } catch (exe: IOException) {
                    LLog.error(TAG, exe, "IOException encountered in request")

                    onReportFileResult(file.path, DeliveryStatus.UNDELIVERED, "Report data IOException: ${exe.message}", scene, eventUUID)
                } catch (throwable: Throwable) {
                    LLog.error(TAG, throwable, "Unexpected error delivering payload")
                    // A parse or build error that is not memory or I/O is treated as permanent:
                    // the file is deleted so it is not retried.
                    removeFile(file)

                    onReportFileResult(file.path, DeliveryStatus.FAILURE, "Report data fail. Throwable: ${throwable.message}", scene, eventUUID)
                }
            }) { throwable ->
                LLog.error(TAG, throwable, "safelyRead error")
                // This handler covers failures in reading itself and, like the generic catch,
                // deletes the file before reporting FAILURE.
                removeFile(file)
                onReportFileResult(file.path, DeliveryStatus.FAILURE, "Report data fail. Throwable: ${throwable.message}", scene, eventUUID)
            }
        } finally {

            // 释放文件锁
            fileLock.unlock()
        }

        return result
    }

    abstract fun createExtraInfo(): ReportPayload?

    /**
     * 从Payload的JSON数据中解析首个事件的eventUuid，失败时返回空字符串
     */
    suspend fun getEventId(info: ReportPayload): String {
        return runCatching {
            // Any failure, including an empty events list where get(0) throws, ends up as the
            // empty string through getOrElse.
            Gson().fromJson(info.mapToJsonData(), PortalInfo::class.java).events?.get(0)?.eventUuid ?: ""
        }.getOrElse {
            LLog.debug(TAG, "getEventId, error: ${it.message}")
            ""
        }
    }

    /***
     * 上报保留的所有文件
     */
    @WorkerThread
    fun reportAllExistsData(scene: String = ReportedScene.DEFAULT.value) {
        // These carry the version values of the most recently parsed JSON file into every zip
        // report later in this pass, or stay empty if none was parsed.
        var appVersion = ""
        var buildUuid = ""
        var finalJob: Job? = null
        if (canReport()) {
            // 上报准备
            prepareReport()

            try {
                // 文件锁，防止上报和文件删除冲突
                fileLock.lock()

                // The lock is held across the whole walk; the nested reportData calls lock again
                // on the same thread, which the reentrant lock allows.
                fileMgr.toFile()
                    .walkSortedByModified()
                    .filter { it.name.endsWith(".json") }
                    .forEach {

                        if (isExtractEventUuid()) {
                            if (it.nameWithoutExtension.endsWith("_M")) {
                                val eventUUIDs =
                                    it.name.split("_")
                                // For "a_b_<id>_M.json" the split gives four pieces and index 2 is
                                // the id; a name with only three pieces falls through to JSON
                                // parsing below.
                                if (eventUUIDs.size > 3) {
                                    finalJob = reportData(file = it, scene = scene, eventUUID = eventUUIDs[eventUUIDs.size - 2])
                                    return@forEach
                                }
                            }

                            val crashInfo: PortalInfo? = try {
                                JsonHelper2.fromJson(it.readText(), PortalInfo::class.java)
                            } catch (unexpected: Throwable) {
                                null
                            }

                            // If this block throws, appVersion and buildUuid keep whatever the
                            // previous file set.
                            runCatching {
                                appVersion = crashInfo?.events?.get(0)?.commonInfo?.appVersion ?: ""
                                buildUuid = crashInfo?.events?.get(0)?.app?.buildUUID ?: ""
                            }

                            val eventUUID = crashInfo?.events?.get(0)?.eventUuid ?: "NoId"

                            // Each call overwrites finalJob, including with null, so only the last
                            // file's job decides whether the wait below happens.
                            finalJob = reportData(file = it, scene = scene, eventUUID = eventUUID)
                            return@forEach
                        }

                        finalJob = reportData(file = it, scene = scene)
                    }
            } finally {
                // 释放文件锁
                fileLock.unlock()
            }
        }

        if (canReportExtraData()) {
            // Only the last launched job is awaited, for at most PortalExtraInfo.dumpTimeoutMs. The
            // wait is skipped on the dump thread or when no JSON report started.
            if (!ThreadDump.isOnMainThread() && finalJob != null){
                val latch = CountDownLatch(1)
                // The latch is released however the job ends, by success, failure or cancellation.
                finalJob?.invokeOnCompletion { latch.countDown() }

                try {
                    LLog.info(TAG, "reportAllExistsData, wait")
                    // await returns on timeout without error, so a slow JSON delivery does not
                    // stop the zip pass; it only delays it by up to that bound.
                    latch.await(PortalExtraInfo.dumpTimeoutMs, TimeUnit.MILLISECONDS)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }

            }
            //先处理历史Extra Data
            prepareReportExtraData()

            try {
                // 文件锁，防止上报和文件删除冲突
                fileLock.lock()

                fileMgr.toFile()
                    .walkSortedByModified()
                    .filter { it.name.endsWith("_M.zip") }
                    .forEach {
                        if (isExtractEventUuid()) {
                            // This splits the file name only, so underscores in parent
                            // directories do not count; "<day>_<eventId>_M.zip" gives three
                            // pieces, and the second-to-last is the one just before "_M.zip".
                            val eventUUID = it.name.split("_")
                            // Names with two or fewer pieces are skipped quietly: the file is
                            // neither sent nor deleted.
                            if (eventUUID.size > 2) {
                                reportExtraData(eventUUID[eventUUID.size - 2], file = it, scene = scene, appVersion = appVersion, buildUuid = buildUuid)
                            }
                            return@forEach
                        }

                        // Without id extraction every zip is sent as "NoId" along with the carried
                        // version values.
                        reportExtraData(eventUUID = "NoId", file = it, scene = scene, appVersion = appVersion, buildUuid = buildUuid)
                    }

            } finally {
                // 释放文件锁
                fileLock.unlock()
            }
        }
    }
}
