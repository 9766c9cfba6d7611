/*
 * Turns native crash folders into report files. convertCrash writes a PortalInfo as JSON into a
 * report directory, optionally embedding a base64 zip of the crash folder, and then always removes
 * the source folder. convertHistoryCrashes scans the native crash directory for folders left from
 * earlier runs, converts each one that holds JSON and passes the result to the portal module.
 * convertExtraData zips a "_M" folder once its JSON is gone. When AppContextHolder.defaultFlag is
 * set, removal renames folders with a ".deleted" suffix instead of deleting them, and the history
 * scan skips those names.
 */
package com.dalveren.luban.module.nativecrash.business

import appstate.AppContextHolder
import cache.CacheDirectory
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.extension.readText
import com.dalveren.luban.base.filecache.extension.safelyAppendWithHandler
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.file.ZipUtils
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.threads.NonFatalExceptionHandler
import app.json2.JsonHelper2
import com.dalveren.android.foody.kit.common.LazyFactory
import java.io.File

object NativeCrashConverter {
    /**
     * Created lazily as a persisted cache directory with the LAST_TEN clean strategy, and made on
     * disk before first use. deleteCrashData and deleteNativeTemp wipe it when defaultFlag is not
     * set.
     */
    val nativeCrashNativeTemp: CacheDirectory by LazyFactory.create {
        val dir = FileCacheService.getOrCreateDir(
            "native_crash_native_temp",
            persist = true,
            cleanStrategy = CleanStrategies.LAST_TEN
        )
        dir.toFile().mkdirsSafely()
        dir
    }

    private const val deletedSuffix = ".deleted"

    /**
     * Only the name is checked. Entries renamed with ".deleted" under defaultFlag are dropped, so
     * convertHistoryCrashes does not convert them a second time.
     */
    private fun isNotDeletedFile(file: File, filename: String): Boolean {
        if (AppContextHolder.defaultFlag) {
            LLog.info("NATIVE_CRASH_Converter", "listFiles $filename")
        }
        return !filename.endsWith(deletedSuffix)
    }

    /**
     * Works only on existing directories whose names end in "_M". If any ".json" child exists, the
     * crash is not yet reported, so the function returns null and leaves the folder alone.
     * Otherwise it zips the folder into a sibling "<path>.zip" and removes the folder. An empty
     * folder, a failed zip or any thrown error also gives null.
     */
    fun convertExtraData(srcPath: File): File? {
        try {
            if (srcPath.exists() && srcPath.isDirectory && srcPath.name.endsWith("_M")) {
                var hasExtraData = false
                val files = srcPath.listFiles()
                files?.forEach {
                    if (it.name.endsWith(".json")) {
                        LLog.debug("NATIVE_CRASH_Converter", "${it.absolutePath} has not been reported")
                        // forEach is inline, so this returns from convertExtraData itself, not
                        // just from the lambda.
                        return null
                    }
                    // Set by any non-JSON child, so an empty directory keeps this false and
                    // nothing is zipped.
                    hasExtraData = true
                }
                if (hasExtraData) {
                    LLog.info("NATIVE_CRASH_Converter", "convert native crash extra files in ${srcPath.absolutePath}")
                    val zipFile = File("${srcPath.absolutePath}.zip")
                    // exist same zip, delete
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    if (ZipUtils.zip(srcPath.absolutePath, zipFile.absolutePath)) {
                        // The folder is removed only after the zip succeeds; on failure it stays
                        // for a later attempt.
                        deleteFile(srcPath)
                        return zipFile
                    }
                }
            }
        } catch (e: Throwable) {
            LLog.error("NATIVE_CRASH_Converter", "convertExtraData error: ${e.message}")
        }
        return null
    }

    /**
     * With null data, nothing is written, but the finally block still removes the source folder,
     * so invalid crash data is discarded. Errors go to NonFatalExceptionHandler and the result is
     * null.
     */
    fun convertCrash(validCrashData: PortalInfo?, srcPath: String, destDir: String, noExtFileName: String): File? {
        var dstFile: File? = null
        try {
            if (validCrashData != null) {
                dstFile = writeJson(validCrashData, srcPath, destDir, noExtFileName)
            }
        } catch (e: Throwable) {
            NonFatalExceptionHandler.forward(e)
        } finally {
            deleteCrashData(File(srcPath))
        }
        return dstFile
    }

    /**
     * 检查还没有删除的文件夹
     */
    fun convertHistoryCrashes(reportDir: String, api: BasePortalModule) {
        val nativeDir = File(NativeCrashTask.nativeCrashDir.path)
        val listFiles = nativeDir.listFiles { _, filename -> isNotDeletedFile(nativeDir, filename) }
        listFiles?.forEach { crashFolder ->
            var jsonFile: File? = null
            var metaFile: File? = null
            var zipFile: File? = null
            var logCat: File? = null
            var data: PortalInfo? = null
            val files = crashFolder.listFiles()
            // Children are sorted by name. If a folder holds several ".json" files, the last one
            // listed wins.
            files?.forEach { child ->
                when {
                    child.path.endsWith(".json") -> {
                        // get json from temp
                        val str = child.readText()
                        data = JsonHelper2.fromJson(str, PortalInfo::class.java)
                        jsonFile = child
                    }
                    child.name == PortalExtraInfo.fdMemoryFileName -> {
                        metaFile = child
                    }
                    child.name.endsWith(NativeCrashTask.logCatSuffix) -> {
                        logCat = child
                    }
                    child.path.endsWith(".zip") -> {
                        zipFile = child
                    }
                }
            }
            if (AppContextHolder.defaultFlag) {
                LLog.debug("NATIVE_CRASH_Converter", "listFiles forEach $jsonFile $metaFile $logCat $zipFile")
            }
            // convert to json
            jsonFile?.apply {
                val noExtFileName = this.nameWithoutExtension
                zipFile?.apply {
                    // The old archive is removed first so that writeJson, which zips this same
                    // folder into itself, does not pack the earlier zip into the new one.
                    this.delete()
                }
                LLog.info("NATIVE_CRASH_Converter", "convert history temp crash $noExtFileName")
                val destFile: File? = this@NativeCrashConverter.convertCrash(data, crashFolder.path, reportDir, noExtFileName)
                destFile?.apply {
                    if (destFile.nameWithoutExtension.endsWith("_M")) {
                        // writeJson names grouped files "<noExt>_<uuid>_M.json". For example,
                        // "crash_1700_u1_M.json" splits into ["crash","1700","u1","M.json"],
                        // giving group "u1". "crash_u1_M.json" has only 3 parts and falls back to
                        // "NoId".
                        val groupId = destFile.name.split("_")
                        if (groupId.size > 3 ) {
                            api.onConvertHistory(destFile.path, groupId[groupId.size - 2])
                        } else {
                            api.onConvertHistory(destFile.path, "NoId")
                        }
                    } else {
                        api.onConvertHistory(destFile.path, "NoId")
                    }
                }
            }
        }
    }

    /**
     * Unlike deleteCrashData, this leaves nativeCrashNativeTemp untouched.
     */
    fun deleteFile(srcFile: File) {
        if (AppContextHolder.defaultFlag) {
            // Renaming keeps the data on disk, and the ".deleted" name excludes it from later
            // history scans.
            srcFile.renameTo(File(srcFile.path + deletedSuffix))
        } else {
            srcFile.deleteRecursively()
        }
        if (AppContextHolder.defaultFlag) {
            LLog.debug("NATIVE_CRASH_Converter", "delete ${srcFile.absolutePath}")
        }
    }

    fun deleteCrashData(srcFile: File) {
        if (AppContextHolder.defaultFlag) {
            srcFile.renameTo(File(srcFile.path + deletedSuffix))
        } else {
            srcFile.deleteRecursively()
            // The shared temp directory is cleared along with the crash folder.
            nativeCrashNativeTemp.toFile().deleteRecursively()
        }
        if (AppContextHolder.defaultFlag) {
            LLog.debug("NATIVE_CRASH_Converter", "delete ${srcFile.absolutePath}")
        }
    }

    //只删native数据，不删除其他信息
    fun deleteNativeTemp() {
        // Under defaultFlag nothing is removed, matching the rename-only behaviour of the other
        // delete methods.
        if (!AppContextHolder.defaultFlag) {
            kotlin.runCatching {
                nativeCrashNativeTemp.toFile().deleteRecursively()
            }.onFailure {
                LLog.error("NATIVE_CRASH_Converter","delete nativeCrashNativeTemp failed.")
            }

        }
    }

    /**
     * When sampling is on, the whole source folder is zipped and stored as base64 on the first
     * event. A failed zip leaves that field unset, but the JSON is still written. The output name
     * gains "_<uuid>_M" when the first event has an eventUuid, which convertHistoryCrashes later
     * parses back into a group id.
     */
    private fun writeJson(nativeCrashInfo: PortalInfo, srcPath: String, destDir: String, noExtFileName: String): File? {
        if (NativeCrashCommon.isAttributeSampled) {
            val zipFile = File("$srcPath/$noExtFileName.zip")
            val zipResult = ZipUtils.zip(srcPath, zipFile.absolutePath)
            if (LLog.isDebugEnabled()) {
                LLog.debug("NATIVE_CRASH_Task", "zipFiles ${zipFile.absolutePath} success $zipResult!")
            }
            if (zipResult) {
                val base64Str = FileUtils.encodeBase64(zipFile)
                nativeCrashInfo.events?.get(0)?.logCatFileInBase64 = base64Str
            }
            if (AppContextHolder.defaultFlag) {
                LLog.debug(
                    "NATIVE_CRASH_Converter",
                    "convert temp crash encode base64 success $zipResult"
                )
            }
        }

        val uuid: String? = nativeCrashInfo.events?.get(0)?.eventUuid
        val fileNameForGroup =
            if (uuid != null) "${noExtFileName}_${uuid}_M" else noExtFileName
        val destFile = File("$destDir/$fileNameForGroup.json")
        val result = destFile.safelyAppendWithHandler(
            action = {
                it.append(JsonHelper2.toJson(nativeCrashInfo))
                it.flush()
            },
            onFailed = {
                LLog.error("NATIVE_CRASH_Task", "write file error. exception: ${it.message}")
            }
        )
        // Returning null makes convertCrash return null, although its finally block still removes
        // the source folder.
        if (!result) return null
        if (AppContextHolder.defaultFlag) {
            LLog.debug("NATIVE_CRASH_Converter", "write ${destFile.absolutePath} success!")
        }
        return destFile
    }

}
