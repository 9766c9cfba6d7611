/*
 * Declares the block module contract: cached files guarded by a lock, reporting of stored files,
 * and reporting of one block from its type, stack trace and start and end times.
 */
package com.dalveren.luban.api.block

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface BlockModuleApi {
    fun cacheDir(): CacheDirectory?

    fun fileLock(): Lock?

    suspend fun reportExistsData()

    fun reportBlockData(file: File?)

    fun reportBlock(
        type: BlockType,
        stackTraces: Array<StackTraceElement>,
        startTime: Long,
        endTime: Long
    )
}
