/*
 * Stores action contents as JSON files in a file cache directory and reads them back by action id
 * and creation time. FileCacheService supplies the directory on first use, and both cache and
 * restore run on Dispatchers.IO. cache writes each cacheable entry to a file named
 * "<action_id>-<createtime>". It resets the file first through ensureFileReady and deletes it if
 * nothing was written. restore looks for a file with the same name and parses it, deleting files
 * that are empty or fail to parse.
 */
package com.dalveren.foody.driver.ar.data

import app.logging2.LogManager
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.apm.filecache.service.extension.obtain
import com.dalveren.apm.filecache.service.extension.safelyRead
import com.dalveren.apm.filecache.service.extension.safelyWrite
import com.dalveren.apm.filecache.service.extension.traverseCache
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.ar.Extension
import com.dalveren.protocol.action.ActionContent
import java.io.File
import fileutils.isSafeFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ARContentCacheHelper {

    private const val TAG = "ARContentCacheHelper"

    /**
     * Created once, on the first getCacheDir call. It uses a count-based clean strategy with a
     * limit of 100, triggered by TriggerType.FETCH.
     */
    private val lazyCache = lazy {
        FileCacheService.fetch(
            "action_content",
            true,
            // 清理策略
            strategy = CleanStrategyBuilder.count(
                TriggerType.FETCH,
                100
            )
        )
    }

    fun getCacheDir(): ICacheDir {
        return lazyCache.value
    }

    // isSafeFile()为true时先删除再重新创建文件，任一步失败返回false
    fun ensureFileReady(file: File): Boolean {
        // Any exception from delete or createNewFile is caught and returned as false, so cache
        // skips that entry instead of ending the loop.
        return try {
            when {
                file.isSafeFile().not() -> true
                file.delete().not() -> false
                file.createNewFile().not() -> false
                else -> true
            }
        } catch (e: Throwable) {
            false
        }
    }

    suspend fun cache(actionContents: Array<ActionContent>) {
        withContext(Dispatchers.IO) {
            for (actionContent in actionContents) {
                // Entries whose action_id Extension.isCacheable rejects are skipped without
                // writing.
                if (Extension.isCacheable(actionContent.action_id)) {
                    // For action_id "a1" and createtime 500 the name is "a1-500". restore must
                    // build the same string to find this file, and a later entry with the same
                    // pair replaces it.
                    val fileName = "${actionContent.action_id}-${actionContent.createtime}"
                    val file = getCacheDir().obtain(fileName)
                    if (ensureFileReady(file)) {
                        file.safelyWrite {
                            // 写入内容
                            it.write(
                                CoreServer.getJsonHelper().toJson(actionContent)
                            )
                        }
                        // 检查文件是否已经写入
                        if (file.length() <= 0) {
                            // 写入未完成时删除半成品文件
                            LogManager.logVerbose(TAG) { "cache() >>> fail to write ActionContent through file cache service" }
                            file.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a blank id, a missing file, blank text or text that fails to parse. The
     * last two cases also delete the file, so later calls find nothing.
     */
    suspend fun restore(actionId: String, createTime: Int): ActionContent? = withContext(Dispatchers.IO) {
        if (actionId.isBlank()) {
            return@withContext null
        }
        val fileName = "$actionId-$createTime"
        val existFile = File(getCacheDir().path)
        // 遍历缓存目录，查询文件
        val result = existFile.traverseCache().firstOrNull {
            it.isSafeFile() && it.isFile && it.name == fileName
        } ?: return@withContext null

        // 解析内容，反序列化对象
        val text = result.safelyRead {
            it.readText()
        }
        when {
            text.isNullOrBlank() -> {
                // 文件内容为空，删除缓存并返回null
                result.delete()
                null
            }
            else -> {
                // 正常反序列化
                try {
                    CoreServer.getJsonHelper().fromJson(text, ActionContent::class.java)
                } catch (e: Exception) {
                    LogManager.logInfo(TAG) {
                        "restore() >>> Exception while restoring ActionContent from json:$e"
                    }
                    result.delete()
                    null
                }
            }
        }
    }

}
