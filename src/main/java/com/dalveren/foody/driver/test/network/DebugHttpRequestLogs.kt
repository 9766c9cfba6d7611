package com.dalveren.foody.driver.test.network

import java.util.concurrent.ConcurrentLinkedDeque
import metrics.HttpLogRecord

/**
 * The latest HTTP request records kept for the debug tools (the newest 100; older ones drop out).
 */
object DebugHttpRequestLogs {
    private const val MAX = 100
    private val logs = ConcurrentLinkedDeque<HttpLogRecord>()

    fun addLog(record: HttpLogRecord) {
        logs.addFirst(record)
        while (logs.size > MAX) {
            logs.pollLast()
        }
    }
}
