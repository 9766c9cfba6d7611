package com.dalveren.luban.base.filecache.strategy

import com.dalveren.apm.filecache.service.clean.CleanStrategy
import com.dalveren.apm.filecache.service.clean.CleanType
import filecache2.TriggerStrategy
import java.io.File
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder as Strategies

/**
 * The SDK's cache-cleaning strategies, built on the file cache's CleanStrategyBuilder: keep files
 * (or, withContainedDir, sub-folders) by age, by count or by total size.
 */
object CleanStrategyBuilder {

    fun byDuration(triggerType: TriggerType, interval: Long, withContainedDir: Boolean = false): TriggerStrategy =
        adapt(Strategies.time(triggerType, interval, cleanType = cleanType(withContainedDir)))

    fun byCount(triggerType: TriggerType, count: Int, withContainedDir: Boolean = false): TriggerStrategy =
        adapt(Strategies.count(triggerType, count, cleanType = cleanType(withContainedDir)))

    fun bySize(triggerType: TriggerType, maxSize: Long, withContainedDir: Boolean = false): TriggerStrategy =
        adapt(Strategies.size(triggerType, maxSize, cleanType = cleanType(withContainedDir)))

    /** Deletes a folder and everything in it; true when it is gone. */
    fun deleteDir(path: String): Boolean = File(path).deleteRecursively()

    private fun cleanType(withContainedDir: Boolean) = if (withContainedDir) CleanType.DIRECTORY else CleanType.FILE

    internal fun adapt(strategy: CleanStrategy) = object : TriggerStrategy(strategy.triggerType) {
        override suspend fun saveFile(path: String, persist: Boolean) = strategy.clean(path, persist)

        override suspend fun deleteFile(path: String, persist: Boolean) = strategy.compact(path, persist)
    }
}
