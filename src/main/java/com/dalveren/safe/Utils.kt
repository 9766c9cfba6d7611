/*
 * Loads JSON from app assets, passes integer result and state codes through only when they fall in
 * a fixed range, writes float arrays as text, and rebuilds a zip. To rebuild, addFloatArraysToZip
 * opens the source zip and hands its stream to addFilesIntoZip. That method copies every existing
 * entry into a temp zip and then appends each extra file through addFileToZip. The temp zip is
 * then moved to safe.zip beside the original, and the original is deleted.
 */
package com.dalveren.safe

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.json.JSONException
import org.json.JSONObject

object Utils {

    // 读取assets 中的json 文件
    @Throws(JSONException::class)
    fun loadJsonFromAsset(context: Context, filename: String): JSONObject? {
        return try {
            val inputStream: InputStream = context.assets.open(filename)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, StandardCharsets.UTF_8)
            JSONObject(json)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    //根据result 转换对应的状态
    fun convertResult(result: Int): Int {
        // Codes 0 through 14 are returned unchanged; any other value, e.g. 15 or -3, is logged and
        // becomes -1.
        return when (result) {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14 -> {
                result
            }

            else -> {
                Log.e("test", "strange result + $result")
                -1
            }
        }
    }

    //根据state 转换对应的状态
    fun convertState(state: Int): Int {
        // This works like convertResult, but the range stops at 13 and nothing is logged, so 14
        // maps to -1.
        return when (state) {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13 -> {
                state
            }

            else -> {
                -1
            }
        }
    }

    fun writeFloatArrayToFile(filePath: String, floatArray: Array<Float>): File {
        val file = File(filePath)
        try {
            // This overwrites the file with values joined by ", ", e.g. [1.0, 2.5] gives "1.0,
            // 2.5". Errors are only printed, so the returned File may be missing or partly
            // written.
            file.bufferedWriter().use { writer ->
                floatArray.joinTo(writer, ", ") { it.toString() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    fun addFloatArraysToZip(
        context: Context, files: List<File>, zipPath: String
    ): File {
        val tempFile = File.createTempFile("temp", ".zip")

        return FileInputStream(zipPath).use { fis ->
            ZipInputStream(fis).use { zis ->
                addFilesIntoZip(tempFile, files, zis)

                val originalZipFile = File(zipPath)
                val directory = originalZipFile.parent
                val newZipFile = File(directory, "safe.zip")
                // If the rename fails, the temp zip is copied over safe.zip and then removed.
                if (!tempFile.renameTo(newZipFile)) {
                    tempFile.copyTo(newZipFile, overwrite = true)
                    tempFile.delete()
                }
                // When the source is already safe.zip in that directory, it was just overwritten,
                // so it must not be deleted.
                if (originalZipFile.absolutePath != newZipFile.absolutePath) originalZipFile.delete()

                newZipFile
            }
        }
    }

    private fun addFilesIntoZip(
        tempFile: File,
        floatArrays: List<File>,
        zis: ZipInputStream
    ) {
        FileOutputStream(tempFile).use { fos ->
            ZipOutputStream(fos).use { zos ->
                var entry: ZipEntry?
                while (zis.nextEntry.also { entry = it } != null) {
                    zos.putNextEntry(entry)
                    zis.copyTo(zos)
                    zos.closeEntry()
                }

                // Each file is stored under its bare name, so files with the same name from
                // different directories collide.
                for (bytes in floatArrays) {
                    addFileToZip(bytes, bytes.name, zos)
                }
            }
        }
    }

    private fun addFileToZip(inputFile: File, zipEntryName: String, zos: ZipOutputStream) {
        FileInputStream(inputFile).use { fis ->
            zos.putNextEntry(ZipEntry(zipEntryName))
            fis.copyTo(zos)
            zos.closeEntry()
        }
    }
}
