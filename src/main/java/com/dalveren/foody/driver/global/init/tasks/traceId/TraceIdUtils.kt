/*
 * Keeps one trace id for the process. The main process generates a UUID, saves it under "trace_id"
 * in the "Trace_Id" preferences and logs it. Each sub-process reads that saved value back into
 * memory.
 */
package com.dalveren.foody.driver.global.init.tasks.traceId

import app.locale.UuidGenerator
import app.logging2.LogManager
import prefs.MmkvPrefsCache

object TraceIdUtils {
    val instance get() = this

    private var traceId: String? = null

    /**
     * 生成唯一的traceId。
     */
    fun generateTraceIdForMainProcess() {
        traceId = UuidGenerator.instance.generate()
        MmkvPrefsCache.getPreferences("Trace_Id").edit().putString("trace_id", traceId).apply()
        LogManager.logWarning(
                "TraceIdUtils"
        ) { "generate traceId for main process. traceId = ${this.traceId}." }
    }

    fun generateTraceIdForSubProcess() {
        // Yields an empty string if the main process has not saved an id yet.
        traceId = MmkvPrefsCache.getPreferences("Trace_Id").getString("trace_id", "")
        LogManager.logWarning(
                "TraceIdUtils"
        ) { "generate traceId for sub process. traceId = ${this.traceId}." }
    }

    /**
     * 获取唯一的traceId。
     */
    fun getTraceId(): String? {
        return traceId
    }
}
