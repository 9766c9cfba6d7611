/*
 * Message provider that, when invoked, formats the wrapped NetInfo's url and returnCode for a
 * report whose track event could not be built.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.interceptor

import com.dalveren.apm.base.api.net.NetInfo

internal class ReportFailureLog(private val netInfo: NetInfo) : () -> String {
    override fun invoke(): String {
        return "report() >>> unable to build requestTrackEvent for NetInfo(" +
                "url=${netInfo.url}, " +
                "returnCode=${netInfo.returnCode}" +
                ")"
    }
}
