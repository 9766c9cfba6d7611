/*
 * Implements DenominatorReportModuleApi with an empty reportDreVersionInfo, so every version
 * report is accepted and ignored.
 */
package app.report

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi

class DenominatorReportImpl : DenominatorReportModuleApi {
    override fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource: Int
    ) {
    }
}
