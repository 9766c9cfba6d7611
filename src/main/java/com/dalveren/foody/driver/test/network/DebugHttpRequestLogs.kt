package com.dalveren.foody.driver.test.network

import metrics.HttpLogRecord
import java.util.LinkedList

/**
 * The latest request records of the network monitor, newest first, for the debug screens; at most
 * MAX_LOGS are kept.
 */
object DebugHttpRequestLogs {
    private const val MAX_LOGS = 200

    private val logs = LinkedList<HttpLogRecord>()

    @Synchronized
    fun addLog(record: HttpLogRecord) {
        logs.addFirst(record)
        if (logs.size > MAX_LOGS) {
            logs.removeLast()
        }
    }

    @Synchronized
    fun getLogs(): List<HttpLogRecord> = ArrayList(logs)
}
