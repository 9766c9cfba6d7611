/*
 * Turns retention limits into CleanStrategy objects and carries out the deletions they call for.
 * build captures the age, count and size limits, plus an empty-directory flag, in an anonymous
 * CleanStrategy. Its clean runs either the file-level pass or the first-level-folder pass, and its
 * compact halves the limits or wipes all files. Both passes share one routine that sorts entries
 * through lazy filters and then deletes the rejected ones. Long.MAX_VALUE and Int.MAX_VALUE mean a
 * limit is off.
 */
package com.dalveren.apm.filecache.service.clean

import com.dalveren.apm.filecache.service.extension.getSize
import com.dalveren.apm.filecache.service.extension.traverseCache
import com.dalveren.apm.filecache.service.extension.traverseFirstLevelFolder
import java.io.File

/**
 * @description 清理策略构造器
 */
object CleanStrategyBuilder {

    /**
     * 清理文件
     * @param path 清理路径
     * @param interval 保留文件的间隔，文件间隔超过该时间值的内容都将被删除
     * @param count 保留文件的数目，超出该数目的缓存文件都将被删除
     * @param maxSize 文件夹大小最大值，为Long.MAX_VALUE时不进行限制
     */
    private fun deleteFile(
        path: String,
        interval: Long,
        count: Int,
        maxSize: Long
    ) {
        // Entries come from traverseCache, and the keep-or-delete choice follows the order of that
        // sequence.
        deleteFile(
            File(path).traverseCache(),
            interval,
            count,
            maxSize
        )
    }

    /**
     * 清理目录
     * @param path 清理路径
     * @param interval 保留文件的间隔，文件间隔超过该时间值的内容都将被删除
     * @param count 保留文件的数目，超出该数目的缓存文件都将被删除
     * @param maxSize 文件夹大小最大值，为Long.MAX_VALUE时不进行限制
     */
    internal fun deleteDirectory(
        path: String,
        interval: Long,
        count: Int,
        maxSize: Long
    ) {
        // Same pass over traverseFirstLevelFolder; rejected directories are removed with
        // everything inside them.
        deleteFile(
            File(path).traverseFirstLevelFolder(),
            interval,
            count,
            maxSize
        )
    }

    /**
     * 删除空目录
     */
    internal fun deleteEmptyDir(path: String) {
        // walk includes path itself and visits parents before children. A folder holding only
        // empty folders therefore loses those but stays itself until a later call. A null
        // listFiles counts as empty.
        File(path).walk().filter {
            it.isDirectory && (it.listFiles()?.isEmpty() != false)
        }.forEach {
            it.delete()
        }
    }

    /**
     * 删除缓存文件
     * @param files 缓存文件
     * @param interval 缓存文件保留间隔，最后修改时间距今超过该值的文件将被删除
     * @param count 保留的文件个数
     * @param maxSize 保留文件的总大小上限
     */
    private fun deleteFile(
        files: Sequence<File>,
        interval: Long,
        count: Int,
        maxSize: Long
    ) {
        val currentTime = System.currentTimeMillis()
        var size = 0L
        val needDeleteFiles = mutableListOf<File>()

        // Filters apply in the order age, size, count. An entry dropped by one filter never
        // reaches the next, so it lands in needDeleteFiles at most once.
        var filterFiles = if (interval < Long.MAX_VALUE) {
            files.filter {
                // With a three-day interval, a file last modified exactly 72 hours ago is already
                // deleted.
                if (currentTime - it.lastModified() >= interval) {
                    needDeleteFiles.add(it)
                    return@filter false
                }
                true
            }
        } else {
            files
        }
        if (maxSize < Long.MAX_VALUE) {
            filterFiles = filterFiles.filter {
                val f = it.getSize()
                // Greedy fill in sequence order: with maxSize 10 and sizes 6, 5, 3, the 6 is kept.
                // The 5 would make 11 and is deleted, and the 3 still fits at 9.
                if (size + f > maxSize) {
                    needDeleteFiles.add(it)
                    return@filter false
                }
                size += f
                true
            }
        }
        if (count < Int.MAX_VALUE) {
            // Indices count only entries that survived the earlier filters; with count 10, the
            // eleventh survivor onward is deleted.
            filterFiles = filterFiles.withIndex().filter {
                val isFilterIn = it.index < count
                if (!isFilterIn) {
                    needDeleteFiles.add(it.value)
                }
                isFilterIn
            }.map {
                it.value
            }
        }

        // 筛选是计算比较多的，先计算一遍再删除
        filterFiles.count()

        // The filters are lazy and run only inside the count() call above, which is what fills
        // needDeleteFiles.
        for (f in needDeleteFiles) {
            if (f.isFile) {
                f.delete()
            }
            if (f.isDirectory) {
                f.deleteRecursively()
            }
        }
    }

    /**
     * 减压数值
     */
    private fun maxOrHalf(src: Long): Long {
        // The sentinel is kept so a disabled limit stays disabled. Otherwise values halve: 3 days
        // becomes 1.5 days, and a count of 1 becomes 0, keeping nothing.
        return if (src != Long.MAX_VALUE) {
            src / 2
        } else {
            src
        }
    }

    /**
     * 减压数值
     */
    private fun maxOrHalf(src: Int): Int {
        return if (src != Int.MAX_VALUE) {
            src / 2
        } else {
            src
        }
    }

    /**
     * 构建清理策略
     */
    fun build(
        triggerType: TriggerType,
        interval: Long = Long.MAX_VALUE,
        count: Int = Int.MAX_VALUE,
        maxSize: Long = Long.MAX_VALUE,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType
    ) = object : CleanStrategy(triggerType) {
        override suspend fun clean(path: String, persist: Boolean) {
            // Any other CleanType deletes nothing here, though the empty-directory sweep still
            // runs.
            when (cleanType) {
                CleanType.FILE -> {
                    deleteFile(path, interval, count, maxSize)
                }
                CleanType.DIRECTORY -> {
                    deleteDirectory(path, interval, count, maxSize)
                }
                else -> Unit
            }

            if (deleteEmptyDir) {
                deleteEmptyDir(path)
            }
        }

        override suspend fun compact(path: String, persist: Boolean) {
            // This uses the file-level traversal whatever cleanType is.
            if (persist) {
                deleteFile(
                    path,
                    maxOrHalf(interval),
                    maxOrHalf(count),
                    maxOrHalf(maxSize)
                )
            } else {
                // Only regular files go; directories stay unless deleteEmptyDir is set.
                File(path).walk().filter { it.isFile }.forEach { it.delete() }
            }

            if (deleteEmptyDir) {
                deleteEmptyDir(path)
            }
        }
    }

    /**
     * 基于保留时间的策略
     * @param triggerType 触发类型
     * @param interval 保留时间
     * @param deleteEmptyDir 是否删除空目录
     */
    fun time(
        triggerType: TriggerType,
        interval: Long,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): CleanStrategy {
        return build(
            triggerType,
            interval = interval,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }

    /**
     * 基于保留数量的策略
     * @param triggerType 触发类型
     * @param count 保留缓存数量
     * @param deleteEmptyDir 是否删除空目录
     */
    fun count(
        triggerType: TriggerType,
        count: Int,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): CleanStrategy {
        return build(
            triggerType,
            count = count,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }

    fun size(
        triggerType: TriggerType,
        maxSize: Long,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): CleanStrategy {
        return build(
            triggerType,
            maxSize = maxSize,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }

    fun countAndSize(
        triggerType: TriggerType,
        count: Int,
        maxSize: Long,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): CleanStrategy {
        return build(
            triggerType,
            count = count,
            maxSize = maxSize,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }
}
