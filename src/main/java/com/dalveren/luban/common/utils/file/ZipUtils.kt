package com.dalveren.luban.common.utils.file

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Packs a crash folder (or one file) into a zip for upload. */
object ZipUtils {

    /** Zips [srcPath] (a file, or a folder's files with their relative paths) into [dstPath]. */
    fun zip(srcPath: String, dstPath: String): Boolean {
        return try {
            val src = File(srcPath)
            if (!src.exists()) {
                return false
            }
            ZipOutputStream(FileOutputStream(dstPath)).use { out ->
                val root = if (src.isDirectory) src else src.parentFile
                src.walkTopDown().filter { it.isFile && it.absolutePath != File(dstPath).absolutePath }.forEach { file ->
                    out.putNextEntry(ZipEntry(file.relativeTo(root!!).path))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            true
        } catch (e: Throwable) {
            false
        }
    }
}
