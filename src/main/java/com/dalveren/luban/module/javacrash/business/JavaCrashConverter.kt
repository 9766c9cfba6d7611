/*
 * Turns crash data gathered in a temporary per-crash directory into a JSON report file in a report
 * directory, and zips "_M" extra-data directories once they hold no JSON. convertTempCrash hands a
 * PortalInfo to encode, then removes the source directory in a finally block whether or not
 * writing worked. convertHistory scans leftover subdirectories of the java_crash_temp cache,
 * parses each one's JSON back into PortalInfo, runs it through convertTempCrash and reports every
 * written file to the portal module. When AppContextHolder.defaultFlag is set, removal renames
 * entries with a ".deleted" suffix instead of deleting them, and convertHistory skips those names.
 */
package com.dalveren.luban.module.javacrash.business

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
import appstate.AppContextHolder
import cache.CacheDirectory
import app.json2.JsonHelper2
import com.dalveren.android.foody.kit.common.LazyFactory
import java.io.File

object JavaCrashConverter {
    val logTag: String = "JAVA_CRASH_Converter"
    /**
     * deleteFile appends this suffix when defaultFlag is set, and convertHistory's filter skips
     * names ending in it so renamed directories are not converted again.
     */
    private val deletedSuffix: String = ".deleted"
    /**
     * Holds one subdirectory per unconverted crash, cleaned under the TEN_MB strategy; the mkdirs
     * call gives convertHistory a real directory to list.
     */
    val javaCrashTemp: CacheDirectory by LazyFactory.create {
        val directory = FileCacheService.getOrCreateDir(
            "java_crash_temp",
            true,
            cleanStrategy = CleanStrategies.TEN_MB
        )
        directory.toFile().mkdirsSafely()
        directory
    }

    fun convertTempCrash(
        validCrashData: PortalInfo?,
        srcPath: String,
        destDir: String,
        noExtFileName: String
    ): File? {
        // Stays null when validCrashData is null or encode fails or throws, and the source is
        // removed anyway, so such a crash is never retried.
        var file: File? = null
        try {
            if (validCrashData != null) {
                file = encode(validCrashData, srcPath, destDir, noExtFileName)
            }
        } catch (t: Throwable) {
            NonFatalExceptionHandler.handle(t)
        } finally {
            deleteFile(File(srcPath))
        }
        return file
    }

    fun convertExtraData(srcPath: File): File? {
        try {
            if (srcPath.exists() && srcPath.isDirectory && srcPath.name.endsWith("_M")) {
                // Becomes true once any non-JSON entry is seen, so an empty or unlistable
                // directory is never zipped; for [a.txt, b.json] the method returns null when it
                // reaches b.json.
                var allCrashBeenEncode = false
                val fileList = srcPath.listFiles()
                fileList?.forEach {
                    if (it.name.endsWith(".json")) {
                        LLog.debug(
                            logTag,
                            "${it.absolutePath} has not been reported"
                        )
                        return null
                    } else {
                        allCrashBeenEncode = true
                    }
                }
                if (allCrashBeenEncode) {
                    LLog.info(
                        logTag,
                        "convert java crash extra files in ${srcPath.absolutePath}"
                    )
                    val zipFile = File("${srcPath.absolutePath}.zip")
                    // A zip left from an earlier attempt is removed so the new archive does not
                    // mix with it.
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    if (ZipUtils.zip(srcPath.absolutePath, zipFile.absolutePath)) {
                        // The source directory is removed only after zipping succeeds; on failure
                        // it stays for a later call.
                        deleteFile(srcPath)
                        return zipFile
                    }
                }
            }
        } catch (t: Throwable) {
            // Errors are logged and not rethrown, so callers only see a null result.
            LLog.error(logTag, "convertExtraData error: ${t.message}")
        }
        return null
    }

    fun convertHistory(
        reportDir: String,
        api: BasePortalModule
    ) {
        val javaCrashTempPath = javaCrashTemp.path
        val javaCrashDirectory = File(javaCrashTempPath)
        LLog.info(logTag, "convertHistory $javaCrashTempPath")
        // Each top-level entry is treated as one crash's directory.
        javaCrashDirectory.listFiles { _, name: String ->
            if (AppContextHolder.defaultFlag) {
                LLog.info(logTag, "listFiles $name")
            }
            !name.endsWith(deletedSuffix)
        }?.forEach {
            var crashJsonInfo: PortalInfo? = null
            var crashJsonFile: File? = null
            var crashExtraFile: File? = null
            var crashExtraZipFile: File? = null

            // If a directory holds several JSON files, the last one listed wins, and listing order
            // is not fixed.
            it.listFiles()?.forEach { file ->
                when {
                    file.path.endsWith(".json") -> {
                        val jsonContent = file.readText()
                        if (AppContextHolder.defaultFlag) LLog.debug(
                            logTag,
                            "listFiles forEach json_content $jsonContent"
                        )
                        crashJsonInfo =
                            JsonHelper2.fromJson(jsonContent, PortalInfo::class.java)
                        crashJsonFile = file
                    }

                    file.name == PortalExtraInfo.fdMemoryFileName -> {
                        crashExtraFile = file
                    }

                    file.path.endsWith(".zip") -> {
                        crashExtraZipFile = file
                    }
                }
            }
            if (AppContextHolder.defaultFlag) LLog.debug(
                logTag,
                "listFiles forEach $crashJsonInfo $crashJsonFile $crashExtraFile $crashExtraZipFile"
            )

            // A directory without JSON is left untouched and is looked at again on the next run.
            if (crashJsonFile == null) {
                return@forEach
            }
            val fileName = crashJsonFile!!.nameWithoutExtension ?: return@forEach

            if (crashExtraZipFile != null) {
                // 有历史 Crash 对应的 Extra 压缩包在，直接删除。
                crashExtraZipFile!!.delete()
            }
            LLog.info(logTag, "convert history temp crash $fileName")
            // The JSON's base name becomes the output name, and convertTempCrash removes the whole
            // crash directory, extra files included.
            convertTempCrash(crashJsonInfo, it.path, reportDir, fileName)?.also { b ->
                if (b.nameWithoutExtension.endsWith("_M")) {
                    // encode names files "<name>_<uuid>_M.json", so "1700_u9_M.json" splits into
                    // ["1700", "u9", "M.json"] and the second-to-last part, "u9", is passed as the
                    // id.
                    val encodeName = b.name.split("_")
                    if (encodeName.size >= 3) {
                        api.onConvertHistory(b.path, encodeName[encodeName.size - 2])
                    } else {
                        api.onConvertHistory(b.path, "NoId")
                    }
                } else {
                    api.onConvertHistory(b.path, "NoId")
                }
            }
        }
    }

    /**
     * The return values of renameTo and deleteRecursively are ignored, so a failed removal goes
     * unnoticed.
     */
    fun deleteFile(srcFile: File) {
        if (AppContextHolder.defaultFlag) {
            srcFile.renameTo(File("${srcFile.path}$deletedSuffix"))
        } else {
            srcFile.deleteRecursively()
        }
        if (AppContextHolder.defaultFlag) LLog.debug(logTag, "delete ${srcFile.absolutePath}")
    }

    fun encode(
        javaCrashData: PortalInfo,
        srcPath: String,
        destDir: String,
        noExtFileName: String
    ): File? {
        // 处理需要上报 extra 数据的情况
        if (JavaCrashTask.isExtraDataEnabled) {
            // The source directory is zipped to "<noExtFileName>.zip", and the Base64 text goes
            // into the first event's abortMessage, with an empty string when encoding returns
            // null.
            val baseFile = File("$srcPath/$noExtFileName.zip")
            val success = ZipUtils.zip(srcPath, baseFile.absolutePath)
            if (success) {
                val encoded = FileUtils.encodeBase64(baseFile)
                javaCrashData.events?.get(0)?.abortMessage = encoded ?: ""
            }
            if (AppContextHolder.defaultFlag) {
                LLog.debug(logTag, "convert temp crash encode base64 success $success")
            }
        }

        val eventUuid = javaCrashData.events?.get(0)?.eventUuid
        // With noExtFileName "crash1" and uuid "u9" this gives "crash1_u9_M"; without a uuid it
        // gives "crash1", which convertHistory then reports as "NoId".
        val saveName = run {
            if (eventUuid != null) {
                "${noExtFileName}_$eventUuid" + "_M"
            } else {
                noExtFileName
            }
        }
        val file = File("$destDir/$saveName" + ".json")
        // The serialized PortalInfo is appended and flushed; failures are logged through onFailed
        // and show up as a false success.
        val success = file.safelyAppendWithHandler(
            action = {
                it.append(JsonHelper2.toJson(javaCrashData))
                it.flush()
            },
            onFailed = {
                LLog.error(logTag, "write file error. exception: ${it.message}")
            }
        )
        // Callers get the written file only on success; otherwise they get null.
        return if (success) {
            if (AppContextHolder.defaultFlag) {
                LLog.debug(logTag, "write ${file.absolutePath} success!")
            }
            file
        } else {
            null
        }
    }
}
