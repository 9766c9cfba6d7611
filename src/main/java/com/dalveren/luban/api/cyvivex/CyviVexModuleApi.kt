/*
 * Declares the CyviVex module contract: data kept in a lock-guarded cache, reporting of stored or
 * single files, and collecting and reporting data together with DRE bundle and engine versions.
 */
package com.dalveren.luban.api.cyvivex

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface CyviVexModuleApi {
    fun cacheDir(): CacheDirectory?

    fun fileLock(): Lock?

    suspend fun reportExistsData()

    fun reportCyviVexData(file: File?, eventUUID: String)

    /**
     * Silences the inspection that warns when every caller passes the same value for a parameter.
     */
    @Suppress("SameParameterValue")
    fun collectAndReport(
        cyviVexData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String
    )

    /**
     * 上报dre版本及dre业务bundleName信息
     */
    fun reportDreAttributeInfo(): Int
}
