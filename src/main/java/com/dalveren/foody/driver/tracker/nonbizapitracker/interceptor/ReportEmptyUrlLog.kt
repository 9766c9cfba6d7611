package com.dalveren.foody.driver.tracker.nonbizapitracker.interceptor

/**
 * Supplies a fixed debug message for reports whose NetInfo url is null or empty.
 */
internal object ReportEmptyUrlLog : () -> String {
    override fun invoke(): String {
        return "report() >>> netInfo.url isNullOrEmpty"
    }
}
