/*
 * Declares one call that reports the DRE bundle version, bundle name and engine version, tagged
 * with an integer that identifies the reporting point.
 */
package com.dalveren.luban.api.denominatorreport

interface DenominatorReportModuleApi {
    /**
     * 上报dre版本相关信息
     *
     * dreBundleVersion：dre版本信息（dre_bundle_version）
     * dreBundleName：dre包名称
     * dreEngineVersion：dre引擎版本（dre_engine_version）
     * reportSource：上报点
     */
    fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource :Int,
    )
}
