/*
 * Holds one LCP measurement on top of LcpReportBase, plus report flags, a screenshot string and a
 * bundle version.
 */
package com.dalveren.luban.module.lcp.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.lcp.LcpReportBase

data class LcpInfo(val eventType: Int = 1020) :LcpReportBase(){
    var hasReported: Boolean = false
    var isLayout: Boolean = false
    var firstReported: Boolean = true

    //截图
    var screenshotImageString: String = ""

    var dreBundleVersion: String = ""

    /**
     * A getter, so each read returns the current MonitorConfig.lcpMonitor.
     */
    override val extraConfig: ExtraConfig
        get() = MonitorConfig.lcpMonitor

}
