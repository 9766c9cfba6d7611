/*
 * Manages the ANR native temp cache directory and turns per-ANR extra-data folders, whose names
 * end in _M, into single files. moveOutUnreportedJson pulls a pending .json out of such a folder
 * into its parent. Only when no .json remains does convertExtraData zip the folder into a sibling
 * .zip and remove the folder through removeSourceFile. In debug builds removeSourceFile renames
 * instead of deleting, and deleteNativeTemp does nothing.
 */
package com.dalveren.luban.module.anr.business

import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.file.ZipUtils
import cache.CacheDirectory
import java.io.File
import fileops.FileMover
import com.dalveren.android.foody.kit.common.LazyFactory
import appstate.AppContextHolder

object AnrConverter {
    private const val TAG = "ANR_Converter"

    private val DELETED_SUFFIX = ".deleted"

    /**
     * Created on first access with the TEN_MB clean strategy, and the directory is made on disk
     * right away.
     */
    private val anrNativeTemp = LazyFactory.inject {
        FileCacheService.getOrCreateDir("anr_native_temp", true, cleanStrategy = CleanStrategies.TEN_MB).apply {
            toFile().mkdirsSafely()
        }
    }

    fun getAnrNativeTemp(): CacheDirectory {
        return anrNativeTemp.value
    }

    /**
     * Debug builds keep the source on disk under a .deleted suffix. Other builds delete it
     * recursively, which works for folders as well as files.
     */
    fun removeSourceFile(srcFile: File) {
        if (AppContextHolder.isDebug) {
            srcFile.renameTo(File(srcFile.path + DELETED_SUFFIX))
        } else {
            srcFile.deleteRecursively()
        }
        if (AppContextHolder.isDebug) {
            LLog.debug(TAG, "delete ${srcFile.absolutePath}")
        }
    }

    /**
     * 把新的Anr格式其中未完成上报的json提取出来, 放置在其他文件夹
     */
    fun moveOutUnreportedJson(srcPath: File): Pair<Boolean, File> {
        if (!srcPath.exists() || !srcPath.isDirectory) return Pair(false, srcPath)
        if (!srcPath.name.endsWith("_M")) return Pair(false, srcPath)
        // Each call handles only the first .json in listFiles order and moves it to the parent
        // directory, replacing any file with the same name. Example: /anr/42_M/a.json becomes
        // /anr/a.json and the result is (true, /anr/a.json).
        srcPath.listFiles()?.forEach { file ->
            if (file.name.endsWith(".json")) {
                LLog.debug(TAG, "${file.absolutePath} has not been reported, move out")
                val destFile = File(srcPath.parentFile, file.name)

                // 1. 将json文件移动出去
                if (destFile.exists()) {
                    destFile.delete()
                }
                FileMover.move(file, destFile)
                FileMover.cleanup(file)

                return Pair(true, destFile)
            }
        }

        // 如果anr路径里不含json文件，则直接返回文件夹路径
        return Pair(false, srcPath)
    }

    /**
     * 将srcPath文件夹中的内容压缩成zip包
     * 新的zip文件的创建路径为: [srcPath].zip, 即将zip包创建在文件夹同级目录下
     * @param srcPath 原ANR场景下的额外信息文件夹
     */
    fun convertExtraData(srcPath: File): File? {
        try {
            if (!srcPath.exists() || !srcPath.isDirectory) return null
            if (!srcPath.name.endsWith("_M")) return null

            var hasFiles = false
            // Any .json means the folder is unfinished, so the whole call returns null even if
            // other files were already seen. hasFiles is set only by non-json files, so an empty
            // folder also yields null.
            srcPath.listFiles()?.forEach { file ->
                if (file.name.endsWith(".json")) {
                    LLog.debug(TAG, "${file.absolutePath} has not been reported")
                    // 如果还是json文件，说明还没处理完，防止出错直接返回
                    return null
                }
                hasFiles = true
            }

            if (hasFiles) {
                // 没有未处理完的json文件，则开始处理
                LLog.info(TAG, "convert anr extra files in ${srcPath.absolutePath}")
                // The zip sits beside the folder, so /anr/42_M becomes /anr/42_M.zip; a zip
                // already at that path is deleted first.
                val zipFile = File("${srcPath.absolutePath}.zip")
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                val result = ZipUtils.zip(
                    srcPath = srcPath.absolutePath,
                    dstPath = zipFile.absolutePath
                )
                // If zipping fails, the folder is kept and null is returned.
                if (result) {
                    removeSourceFile(srcPath)
                    return zipFile
                }
            }
        } catch (t: Throwable) {
            // Any throwable from listing, deleting or zipping is logged and turns into a null
            // result.
            LLog.warn(TAG, "convertExtraData error: ${t.message}")
        }
        return null
    }

    fun deleteNativeTemp() {
        // Only non-debug builds remove the temp directory. getAnrNativeTemp creates the directory
        // first if nothing has accessed it yet.
        if (!AppContextHolder.isDebug) {
            try {
                getAnrNativeTemp().toFile().deleteRecursively()
            } catch (t: Throwable) {
                LLog.warn(TAG, "delete nativeCrashNativeTemp failed.")
            }
        }
    }
}
