/*
 * Supplies the upload endpoint for log reports, choosing the test host when debug mode is on, and
 * marks the payload as HTTP data.
 */
package com.dalveren.luban.report.reporter_log

import appstate.AppContextHolder
import app.event2.ReportPayload

internal class LogReporterParam : ReportPayload {
    override fun reportUrl(): String {
        if (AppContextHolder.isDebugEnabled()) {
            return "https://logcat-test.example/logcat-receiver/api/v1/logcat/uploadDetail"
        }
        return "https://logcat.example/logcat-receiver/api/v1/logcat/uploadDetail"
    }

    override fun taskName() = "LogReporter"

    override val isHTTPData = true
}
