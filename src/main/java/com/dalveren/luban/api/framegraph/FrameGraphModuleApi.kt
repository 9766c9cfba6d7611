/*
 * Declares the frame-graph module contract. Unlike the other modules here, its cache directory and
 * lock are non-null. dump takes an EventType with an optional id, time bounds and extra data, and
 * returns a Boolean.
 */
package com.dalveren.luban.api.framegraph

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

interface FrameGraphModuleApi {

    fun cacheDir(): CacheDirectory

    fun fileLock(): Lock

    suspend fun reportExistsData(scene: String)

    fun reportFrameGraphData(file: File?, scene: String, eventUUID: String)

    fun dump(
        type: EventType,
        eventId: String?,
        startTime: Long?,
        endTime: Long?,
        extra: Any?,
    ): Boolean

    fun initResult(): Int
}
