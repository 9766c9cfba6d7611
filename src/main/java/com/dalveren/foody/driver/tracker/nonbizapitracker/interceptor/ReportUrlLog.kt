/*
 * Message provider that formats the wrapped NetInfo's url into a report() log line when invoked.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.interceptor

import com.dalveren.apm.base.api.net.NetInfo

internal class ReportUrlLog(private val netInfo: NetInfo) : () -> String {
    override fun invoke(): String {
        return "report() >>> ${netInfo.url}"
    }
}
