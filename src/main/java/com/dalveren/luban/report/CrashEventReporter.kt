/*
 * Sends metric event 9016 for each step of handling one crash, ANR or related record, and logs
 * every step. The constructor fixes the event type string, a key made of type, device id and time
 * string, and the caller's event id. Each report method hands a lambda to reportEvent, which gets
 * a CustomModuleApi, adds those four fields first and then the lambda's stage fields in a fixed
 * order. The report methods catch and log any Throwable, so a reporting failure does not reach the
 * caller. Factory.create derives the time string from a crash file name.
 */
package com.dalveren.luban.report

import appstate.AppContextHolder
import app.event.MetricEvent
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.app.AppUtils
import java.io.File

/**
 * Crash Event Reporter
 */
class CrashEventReporter(timeStr: String, type: ReportCrashType, val eventId: String) {

    /**
     * 事件类型
     */
    private val eventType: String = when (type) {
        // The when has no else, so every ReportCrashType constant needs its own string here; the
        // string becomes the first dimension and the prefix of eventKey.
        ReportCrashType.NATIVE_CRASH -> "native_crash"
        ReportCrashType.JAVA_CRASH -> "java_crash"
        ReportCrashType.ANR -> "anr"
        ReportCrashType.RN_CRASH -> "rn_crash"
        ReportCrashType.DRE_ERROR -> "dre_js_error"
        ReportCrashType.FRAME_GRAPH -> "frame_graph"
    }

    /**
     * 数据文件日期
     */
    private val timeStr: String

    /**
     * 数据唯一标识
     */
    private val eventKey: String

    /**
     * Runs after eventType is set because it is declared above this block, which eventKey needs.
     */
    init {
        this.timeStr = timeStr
        // Example: JAVA_CRASH, device id "d1", time "ANR_1614852753361" gives
        // "java_crash_d1_ANR_1614852753361"; if reading deviceId2 throws, the whole key becomes
        // "unknown".
        eventKey = try {
            eventType + "_" + AppUtils.deviceId2 + "_" + timeStr
        } catch (throwable: Throwable) {
            "unknown"
        }
    }

    /**
     * 解析trace结果
     */
    fun reportParseTrace(code: Int, msg: String) {
        // Adds four fields after the common ones: the stage tag, the stage name, the code as a
        // decimal string and the message.
        try {
            log("onParseTrace")
            reportEvent {
                it.addDimension("stage99_2")
                it.addDimension("hook_write_parse_result")
                it.addDimension(code.toString())
                it.addDimension(msg)
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 获取hook写状态
     */
    fun reportHookWriteStatus(status: Array<out Any>) {
        try {
            log("onGetHookWriteStatus")

            // Each element becomes its toString(); an empty array gives an empty list.
            val statusList = mutableListOf<String>()
            statusList.addAll(status.map { it.toString() })

            reportEvent {
                it.addDimension("stage99_1")
                it.addDimension("hook_write_collect_status")
                // The list goes in through setDimensions, not addDimension one by one.
                it.setDimensions(statusList)
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 0 crash统计 crash已捕获
     */
    fun reportCrashCaptured() {
        try {
            log("onCrashCaptured")
            reportEvent {
                it.addDimension("stage0")
                it.addDimension("crash_captured")
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 1 crash统计 crash信息生成成功&失败
     */
    fun reportCrashInfoGenerated(success: Boolean = true, failReason: String = "") {
        try {
            log("onCrashInfoGenerated $success, $failReason")
            reportEvent {
                it.addDimension("stage1")
                it.addDimension("crash_info_generated")
                // Both branches add two fields, so a success pads with an empty string and has as
                // many fields as a failure.
                if (!success) {
                    it.addDimension("fail")
                    it.addDimension(failReason)
                } else {
                    it.addDimension("success")
                    it.addDimension("")
                }
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 3 crash统计 进入upload流程
     */
    fun reportCrashInfoUploadPrepared() {
        try {
            log("onCrashInfoUploadPrepared")
            reportEvent {
                it.addDimension("stage3")
                it.addDimension("crash_info_upload_prepared")
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * Stage tag stage2_1 marks the start of ANR detail capture; reportAnrCaptureDetailFinish sends
     * stage2_2 for its end.
     */
    fun reportAnrCaptureDetailStart() {
        try {
            log("onAnrCaptureDetailStart")
            reportEvent {
                it.addDimension("stage2_1")
                it.addDimension("anr_capture_detail_start")
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    fun reportAnrCaptureDetailFinish() {
        try {
            log("onAnrCaptureDetailFinish")
            reportEvent {
                it.addDimension("stage2_2")
                it.addDimension("anr_capture_detail_finish")
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 2 crash统计 落盘文件成功&失败
     */
    fun reportCrashInfoFileSaved(success: Boolean = true, failReason: String = "") {
        try {
            log("onCrashInfoFileSaved " + success + ", " + failReason)
            reportEvent {
                it.addDimension("stage2")
                it.addDimension("crash_info_file_saved")
                if (!success) {
                    it.addDimension("fail")
                    it.addDimension(failReason)
                } else {
                    it.addDimension("success")
                    it.addDimension("")
                }
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 4 crash统计 联网成功&失败
     */
    fun reportCrashInfoUploadResult(status: DeliveryStatus, responseInfo: String, scene: String) {
        try {
            // A when with no else, so each DeliveryStatus must map to a word; DELIVERED, FAILURE
            // and UNDELIVERED give "success", "fail" and "undelivered".
            val result = when (status) {
                DeliveryStatus.DELIVERED -> "success"
                DeliveryStatus.FAILURE -> "fail"
                DeliveryStatus.UNDELIVERED -> "undelivered"
            }
            log("onCrashInfoUploadResult: $result, $scene, $responseInfo")
            // Event order is result, responseInfo, scene, which differs from the order in the log
            // line above.
            reportEvent {
                it.addDimension("stage4")
                it.addDimension("crash_info_upload_result")
                it.addDimension(result)
                it.addDimension(responseInfo)
                it.addDimension(scene)
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 5 crash统计 Crash 数据转换为可上报历史文件
     */
    fun reportConvertHistory() {
        try {
            log("onConvertHistory")
            reportEvent {
                it.addDimension("stage5")
                it.addDimension("crash_info_convert_history")
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 6 crash统计 extra data 联网成功&失败
     */
    fun reportExtraDataUploadResult(status: DeliveryStatus, responseInfo: String, scene: String) {
        try {
            // Same mapping as reportCrashInfoUploadResult, but sent under stage6 for the extra
            // data upload.
            val result = when (status) {
                DeliveryStatus.DELIVERED -> "success"
                DeliveryStatus.FAILURE -> "fail"
                DeliveryStatus.UNDELIVERED -> "undelivered"
            }
            log("onExtraDataUploadResult: $result, $scene, $responseInfo")
            reportEvent {
                it.addDimension("stage6")
                it.addDimension("extra_data_upload_result")
                it.addDimension(result)
                it.addDimension(responseInfo)
                it.addDimension(scene)
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * Each value goes in as text, e.g. true, false, 0 give "true", "false", "0".
     */
    fun reportDumpSampling(result: Boolean, result2: Boolean, initResult: Int) {
        try {
            log("onDumpSampling")
            reportEvent {
                it.addDimension("stage98")
                it.addDimension("dump_sampling_result")
                it.addDimension(result.toString())
                it.addDimension(result2.toString())
                it.addDimension(initResult.toString())
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * 发送事件9016(Crash)
     */
    fun reportEvent(addParams: (MetricEvent) -> Unit) {
        try {
            // 先从SpearServiceLoader获取，失败时回退到已注册的服务提供者
            val loadedApi: CustomModuleApi? = try {
                SpearServiceLoader.getService(CustomModuleApi::class.java)
            } catch (e: Throwable) {
                null
            }
            // In debug builds a missing or wrongly typed factory result throws, and the outer
            // catch logs it; in other builds any factory failure just yields null.
            val api: CustomModuleApi? = loadedApi ?: if (AppContextHolder.isDebug) {
                (SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi)
                    ?: throw RuntimeException(
                        "get " + CustomModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
            // A null api means no event, which is logged at error level below.
            val autoEvent =
                api?.newEvent(9016)
            if (autoEvent != null) {
                // The four common fields come first in fixed order, so each method's stage tag is
                // always the fifth field.
                autoEvent.addDimension(eventType)
                autoEvent.addDimension(eventKey)
                autoEvent.addDimension(eventId)
                autoEvent.addDimension(timeStr)
                addParams.invoke(autoEvent)
                // reset is the last call made on the event, once addParams has added its fields.
                autoEvent.reset()
            } else {
                log("Fail to Create CrashEvent(9016).", true)
            }
        } catch (e: Throwable) {
            LLog.exception(TAG, e)
        }
    }

    /**
     * Each line carries eventKey, so log lines from one crash record can be matched; errLevel
     * picks error over info.
     */
    fun log(msg: String, errLevel: Boolean = false) {
        val logMsg = "CrashEvent[$eventKey] - $msg"
        if (errLevel) {
            LLog.error(TAG, logMsg)
        } else {
            LLog.info(TAG, logMsg)
        }
    }

    /**
     * create方法
     */
    companion object Factory {
        private const val TAG = "CrashEventReporter"

        /**
         * Keeps only the text after the last path separator, then splits on "_".
         * "ANR_1614852753361_1_1619498061859.json" has four parts, so time is "ANR_1614852753361";
         * "java_1614852753361.json" has two, so time is "java_1614852753361".
         */
        fun create(fileName: String, type: ReportCrashType, eventUUID: String): CrashEventReporter {
            var fName = fileName
            if (fName.contains(File.separator)) {
                // 只保留文件名
                fName = fName.substringAfterLast(File.separator)
            }
            val values = fName.split("_")
            val time = if (values.size > 3 /* 3  表示的是支持处理大于3分隔符的场景*/) {
                values[0] + "_" + values[1] // ANR_1614852753361_1_1619498061859.json
            } else {
                fName.removeSuffix(".json")
            }
            return CrashEventReporter(time, type, eventUUID)
        }
    }
}
