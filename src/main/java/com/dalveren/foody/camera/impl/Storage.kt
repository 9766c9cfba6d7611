/*
 * Saves camera JPEG bytes and other images as compressed files in app storage and hands back their
 * absolute paths. pictureSaveFlow checks the data, builds a unique name, creates the target file
 * and runs compress. compress tries each compressor in turn, and executeByCompressor lowers the
 * quality on each pass until the file fits or the quality floor is reached. The two
 * compressPicture overloads read bytes from a stream or a file path, then pass them to
 * compressImageByteArray, which writes into a size-limited cache through the camera service. Names
 * stay unique through the shared atomic pictureCounter.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.util.Rational
import androidx.annotation.WorkerThread
import androidx.exifinterface.media.ExifInterface
import app.camera2.CameraServiceLocator
import app.camera2.CompressConfig
import app.camera2.CompressResultCallback
import app.logging2.LogManager
import app.util3.FileUtils2.isOpenable
import app.util3.FileUtils2.toFileOrNull
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.apm.filecache.service.extension.safelyObtainNew
import com.dalveren.apm.filecache.service.common.safelyCreate
import safeio.safelyExists
import com.dalveren.apm.filecache.service.common.safelyUse
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object Storage {
    /**
     * Returns the object itself, so callers that expect an instance accessor can use
     * Storage.instance.
     */
    val instance get() = this
    private const val TAG = "Storage"
    /**
     * Shared by every name generator; getAndIncrement means two names made within the same second
     * still differ in their suffix.
     */
    private val pictureCounter = AtomicInteger()
    /**
     * Created on first use. The size strategy receives 52428800 bytes, which is 50 * 1024 * 1024,
     * with cleaning tied to TriggerType.FETCH.
     */
    private val compressPicCache by LazyFactory.create {
        // 50mb给压缩图片 在压缩时会先清理再new
        FileCacheService.fetch(
            "compress_pic",
            strategy = CleanStrategyBuilder.size(TriggerType.FETCH, 52428800L)
        )
    }

    /**
     * Each field is copied one-to-one into a CompressConfig by pictureSaveFlow.
     */
    data class SaveConfig(
        val saveRotation: Int,
        val cameraOrientation: Int,
        val quality: Int,
        val maxFileSize: Long,
        val targetRatio: Rational?
    )


    /**
     * Reports exactly one outcome to a non-null listener: onFailure through notify, or onPathReady
     * with the saved file's absolute path. With a null listener, failures are still logged.
     */
    @WorkerThread
    fun pictureSaveFlow(data: ByteArray?, listener: CompressResultCallback?, config: SaveConfig) {
        if (data == null || data.isEmpty()) {
            listener.notify("empty data content")
            return
        }
        val pictureName = generatePictureName()
        if (pictureName.isBlank()) {
            listener.notify("invalid picture file name")
            return
        }
        val pictureFile: File = generatePictureStorageFile(pictureName) ?: run {
            listener.notify("fail to generate picture storage file")
            return
        }
        // 压缩
        runCatching {
            // runCatching is inline, so the returns inside it and in onFailure leave
            // pictureSaveFlow itself, and onPathReady is never reached after a failure.
            val compress = compress(
                data,
                pictureFile,
                CompressConfig(
                    saveRotation = config.saveRotation,
                    cameraOrientation = config.cameraOrientation,
                    quality = config.quality,
                    maxFileSize = config.maxFileSize,
                    targetRatio = config.targetRatio
                )
            )
            // False means every compressor failed, and the file may still hold partial output from
            // the last attempt.
            if (!compress) {
                listener.notify("Exception while saving picture:$pictureFile")
                return
            }
        }.onFailure {
            LogManager.logInfo(TAG) { "pictureSaveFlow() >>> compress picture fail: $it" }
            listener.notify("Exception while saving picture:$pictureFile")
            return
        }
        LogManager.logWarning(TAG) { "pictureSaveFlow() >>> picture.size[${pictureFile.length()}]bytes" }
        listener?.onPathReady(pictureFile.absolutePath)
    }

    /**
     * Returns true as soon as one compressor's executeByCompressor succeeds, and false only after
     * all of them fail.
     */
    fun compress(data: ByteArray, file: File, config: CompressConfig): Boolean {
        // Out-of-range quality or maxFileSize is only logged. The value is still passed on
        // unchanged.
        if (config.quality !in 0..100) {
            LogManager.logVerbose(TAG) { "compress() >>> invalid quality param quality[${config.quality}]" }
        }
        if (config.maxFileSize !in 1..Long.MAX_VALUE) {
            LogManager.logVerbose(TAG) { "compress() >>> invalid quality param maxFileSize[${config.maxFileSize}]" }
        }
        // The order sets priority: BitmapFactoryCompressor runs only if SpectrumCompressor reports
        // failure.
        val compressors = listOf<Compressor>(
            SpectrumCompressor,
            BitmapFactoryCompressor
        )
        for (compressor in compressors) {
            val startTimestamp = System.currentTimeMillis()
            val isCompressSuccess = executeByCompressor(config, data, file, compressor)
            LogManager.logWarning(TAG) {
                "compress() >>> compress with ${compressor.tag} result[$isCompressSuccess]," +
                    " time cost[${System.currentTimeMillis() - startTimestamp}]ms " +
                    "file.size[${file.length()}]bytes maxFileSize[${config.maxFileSize}] "
            }
            if (isCompressSuccess) {
                return true
            }
        }
        return false
    }

    /**
     * Rewrites the file at falling quality until it fits maxFileSize or the quality drops to 20 or
     * below. Example: quality 90 with output always too large writes at 90, 70, 50 and 30, then
     * stops because the quality has become 10. It returns true once any pass finishes, even if the
     * last file is still larger than maxFileSize.
     */
    fun executeByCompressor(config: CompressConfig, data: ByteArray, file: File, compressor: Compressor): Boolean {
        var curQuality = config.quality
        LogManager.logWarning(TAG) { "executeByCompressor() >>> input quality[$curQuality] file.size[${data.size}] target.size[${config.maxFileSize}]" }
        // 图片大小小于限定的图片大小就没必要进行压缩了
        if (data.size <= config.maxFileSize) {
            // Example: 500000 input bytes with maxFileSize 1000000 starts at quality 100. If that
            // output is still too large, the next pass runs at 80.
            curQuality = 100
        }
        // Holds the size of the last pass for the closing log.
        var curFileSize = 0L
        do {
            val curTimestamp = System.currentTimeMillis()
            // A new FileOutputStream truncates the file on each pass, so only the last pass's
            // output remains. If this chain yields null, for instance because the stream could not
            // be created, the method returns false.
            safelyCreate { FileOutputStream(file) }?.safelyUse { fos ->
                try {
                    // A fresh config carries the current pass's quality. All other fields come
                    // from the caller's config.
                    compressor.compress(fos!!, data, CompressConfig(config.saveRotation, config.cameraOrientation, quality = curQuality, maxFileSize = config.maxFileSize, targetRatio = config.targetRatio))
                } catch (t: Throwable) {
                    LogManager.logVerbose(TAG) { "compress() >>> compress with ${compressor.tag} failed. Exception:$t" }
                    // This return leaves executeByCompressor, so compress moves on to the next
                    // compressor.
                    return false
                }
            } ?: run {
                LogManager.logInfo(TAG) { "executeByCompressor() >>> fail to create fos" }
                return false
            }
            val fileSize = file.length()
            curFileSize = fileSize
            LogManager.logWarning(TAG) {
                "executeByCompressor() >>> compress with ${compressor.tag} in loop, " +
                    "time cost[${System.currentTimeMillis() - curTimestamp}]ms " +
                    "file.size[$fileSize]bytes maxFileSize[${config.maxFileSize}]" +
                    " curQuality[$curQuality]"
            }
            // The quality drops by 20 per pass. The while condition is checked after the
            // decrement.
            curQuality -= 20
        } while (curQuality > 20 && fileSize > config.maxFileSize)
        LogManager.logWarning(TAG) { "executeByCompressor() >>> compress finish with curQuality[$curQuality] file.size[$curFileSize]bytes maxFileSize[${config.maxFileSize}] " }
        return true
    }

    /**
     * The name has no ".jpg" because the cache adds ext. Returns null if there is no name, no
     * cache file or no camera service. Otherwise it returns the cache file's path without checking
     * what solveSystemCameraPic did.
     */
    fun compressImageByteArray(bs: ByteArray, maxFileSize: Long, cameraOrientation: Int = 0): String? {
        val pictureName = generatePictureName(appendFileType = false)
        if (pictureName.isBlank()) {
            LogManager.logInfo(TAG) { "invalid picture file name" }
            return null
        }
        val pictureFile = compressPicCache.safelyObtainNew(pictureName, ext = "jpg") ?: run {
            LogManager.logInfo(TAG) { "fail to generate picture storage file" }
            return null
        }
        val cameraService = CameraServiceLocator.cameraService ?: return null
        // Quality is fixed at 80. The config's cameraOrientation is -1, while the real orientation
        // goes to solveSystemCameraPic as a separate argument.
        val config = CompressConfig(
            cameraOrientation = -1,
            quality = 80,
            maxFileSize = maxFileSize
        )
        cameraService.solveSystemCameraPic(
            bs,
            cameraOrientation,
            pictureFile,
            config
        )
        LogManager.logWarning(TAG) { "compressImageByteArray() >>> outputPath" + pictureFile.absolutePath }
        return pictureFile.absolutePath
    }

    @WorkerThread
    fun compressPicture(inputStream: InputStream, maxFileSize: Long): String? {
        // The whole stream is read into memory, and an OutOfMemoryError becomes a null result. The
        // stream is not closed here, so closing it stays with the caller.
        val image = try {
            inputStream.readBytes()
        } catch (e: OutOfMemoryError) {
            LogManager.logInfo(TAG) { "Got $e, There are some problems loading the picture, maybe the size is too large!" }
            return null
        } catch (otherError: Exception) {
            LogManager.logInfo(TAG) { otherError.message.toString() }
            return null
        }
        return compressImageByteArray(image, maxFileSize)
    }

    @WorkerThread
    fun compressPicture(path: String, maxFileSize: Long): String? {
        // TODO: 是否有必要支持content路径的文件？
        val inputFile = path.toFileOrNull() ?: run {
            // A path that cannot become a File gives null, not the original path.
            LogManager.logInfo(TAG) { "inputFile null" }
            return null
        }
        // The file must be openable with the app context before any bytes are read.
        if (!isOpenable(AppContextHolder.context, inputFile)) {
            LogManager.logInfo(TAG) { "fail to generate picture storage file" }
            return null
        }
        // readFileBytes returns null for a missing path or for anything that is not a regular
        // file. Here that null, like a caught error, ends the method with null.
        val bs = try {
            readFileBytes(inputFile)
        } catch (e: OutOfMemoryError) {
            LogManager.logInfo(TAG) { "There are some problems loading the picture, maybe the size is too large!" }
            null
        } catch (otherError: Exception) {
            LogManager.logInfo(TAG) { otherError.toString() }
            null
        }
        if (bs == null) return null
        // The EXIF orientation read from the source file is forwarded so the compressed output can
        // use it.
        val cameraOrientation = getOrientation(inputFile)
        LogManager.logWarning(TAG) { "compressPicture() >>> input file path: $path." }
        // If compression yields no path, the original input path is returned, so callers get a
        // usable path even when compression failed.
        return compressImageByteArray(bs, maxFileSize, cameraOrientation) ?: path
    }

    /**
     * Returns the raw EXIF orientation tag, or 0 when the tag is missing or the file cannot be
     * read. Below API 29 the ExifInterface is built from the path string, otherwise from the File.
     */
    fun getOrientation(file: File): Int {
        var cameraOrientation = 0
        runCatching {
            val exifInterface = if (Build.VERSION.SDK_INT < 29) {
                ExifInterface(file.absolutePath)
            } else {
                ExifInterface(file)
            }
            cameraOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        }.onFailure {
            val tmpContent = when (it) {
                is IOException -> "ExifInterface() >> Fail to open image file"
                else -> "ExifInterface() >> ${it.stackTrace}"
            }
            LogManager.logInfo(TAG) { tmpContent }
        }
        return cameraOrientation
    }

    /**
     * Builds names shaped like Picture_<14-digit timestamp>_<counter>, with ".jpg" added unless
     * appendFileType is false. Each call creates its own SimpleDateFormat, so no formatter
     * instance is shared between threads.
     */
    fun generatePictureName(appendFileType: Boolean = true): String {
        val picName = StringBuilder("Picture_")
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        picName.append(formatter.format(Date()))
        picName.append("_" + pictureCounter.getAndIncrement())
        if (appendFileType) {
            picName.append(".jpg")
        }
        return picName.toString()
    }

    /**
     * Places the file under the app's external Pictures directory. When that storage is not
     * mounted, it falls back to filesDir/Pictures. An existing file with the same name is reused.
     * Any failure gives null.
     */
    fun generatePictureStorageFile(pictureName: String): File? {
        if (pictureName.isEmpty() || pictureName.isBlank()) {
            LogManager.logInfo(TAG) { "generatePictureStorageFile() >>> invalid picture name:$pictureName" }
            return null
        }
        val pictureDirectory = AppContextHolder.context.applicationContext.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )?.path ?: return null
        // If the external directory cannot be created, the method returns null without trying the
        // internal fallback.
        if (!mkdirs(pictureDirectory)) return null
        var directoryName = pictureDirectory
        val externalRoot = File(directoryName)
        val state = Environment.getExternalStorageState(externalRoot)
        // The sd card state isn't mounted here,
        // use those specific paths to store files instead.
        if (Environment.MEDIA_MOUNTED != state) {
            LogManager.logVerbose(TAG) {
                "generatePictureStorageFile() >>> sdcard not in mounted state[$state], use private path instead"
            }
            directoryName = AppContextHolder.context.applicationContext?.filesDir?.path ?: return null
            directoryName += File.separator + Environment.DIRECTORY_PICTURES
            if (!mkdirs(directoryName)) return null
        }
        directoryName += File.separator + pictureName
        val pictureFile = File(directoryName)
        // Exceptions from the existence check or from createNewFile are caught here and turn into
        // null.
        runCatching {
            if (!pictureFile.safelyExists() && !pictureFile.createNewFile()) {
                LogManager.logDebug(TAG) { "generatePictureStorageFile() >>> fail to create picture file:$directoryName" }
                return null
            }
            LogManager.logDebug(TAG) { "generatePictureStorageFile() >>> picture file path:$directoryName" }
        }.onFailure {
            return null
        }
        return pictureFile
    }

    /**
     * True if the path is already a directory or was just created. False for a null or blank path,
     * or when mkdirs fails, for example because a plain file holds that path.
     */
    fun mkdirs(dir: String?): Boolean {
        if (dir.isNullOrBlank()) return false
        val file = File(dir)
        if (!(file.safelyExists() && file.isDirectory) && !file.mkdirs()) {
            LogManager.logInfo(TAG) { "mkdirs() >>> fail to mkdirs:$dir" }
            return false
        }
        return true
    }

    /**
     * Always logs the message. The callback receives it wrapped in an Exception only when it is
     * non-null.
     */
    fun CompressResultCallback?.notify(msg: String) {
        LogManager.logInfo(TAG) { msg }
        this?.onFailure(Exception(msg))
    }

    /**
     * Null for an empty path or a path that is not an existing regular file. IOException from
     * readBytes reaches the caller.
     */
    @Throws(IOException::class)
    fun readFileBytes(file: File): ByteArray? {
        val path = file.path
        if (path.isEmpty()) return null
        return if (file.safelyExists() && file.isFile) file.readBytes() else null
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new storage file. use closes the stream on
     * both success and error, and any Throwable gives null.
     */
    fun saveBitmapToFile(bitmap: Bitmap): String? {
        val pictureName = generatePictureName()
        if (pictureName.isBlank()) {
            LogManager.logInfo(TAG) { "save bitmap to file failed because file name is blank. " }
            return null
        }
        val pictureFile = generatePictureStorageFile(pictureName)
        if (pictureFile == null) {
            LogManager.logInfo(TAG) { "save bitmap to file failed because file is null. " }
            return null
        }
        try {
            pictureFile.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            return pictureFile.absolutePath
        } catch (throwable: Throwable) {
            LogManager.logInfo(TAG) { "save bitmap to file error. ${throwable.message} " }
        }
        return null
    }
}
