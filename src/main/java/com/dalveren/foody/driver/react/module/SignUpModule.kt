/*
 * Exposes three promise-based calls to JavaScript: fetching a remote image as a Base64 string
 * within a caller-given byte size, reporting the stored onboarding directory path, and building a
 * PDF from a URL and a signature. The image call downloads to a new cache file, then on an IO
 * coroutine either encodes the file directly or, when it is not under maxSize, has the camera
 * service compress it and encodes that. Each failure path in the image call resolves the promise
 * with an empty string instead of rejecting it, so callers must read "" as failure.
 */
package com.dalveren.foody.driver.react.module

import android.util.Base64
import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.filecache.service.extension.safelyInputStream
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.contract.GeneratePdfHelper
import com.dalveren.foody.driver.global.init.tasks.WebViewSourceMoveTask
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.threading.HandlerDispatchers
import config.DownloadConfig2
import download.listener.DownloadListenerAdapter
import app.download2.Downloader
import app.workmanager.FileUtils2
import app.json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.services.SpearServiceLoader
import java.io.BufferedInputStream
import java.io.File

@XReactModule("SignUp")
class SignUpModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    companion object {
        const val TAG = "SignUpModule"
    }

    /**
     * Built through LazyFactory as a delegated property; only generatePdfAndUpload reads it.
     */
    private val mPdfHelper by LazyFactory.create { GeneratePdfHelper(reactContext) }

    @ReactMethod
    fun getImageBase64FromURL(url: String, maxSize: Int, promise: Promise) {
        LogManager.logWarning(TAG) { "getImageBase64FromURL url$url maxSize:$maxSize" }
        // The target is the app cache directory plus a generated picture name, so each call
        // downloads to its own path.
        val filePath = StringBuilder(
            FileUtils2.getCacheDirectory(AppContextHolder.context).absolutePath
        )
            .append(File.separator)
            .append(FileUtils2.createPictureName())
            .toString()
        // setOverwrite(true) lets a download replace an existing file at that path.
        val downloadConfig = DownloadConfig2(url, File(filePath))
            .setProgressInterval(500)
            .setOverwrite(true)
        // Without a download service nothing is fetched and the caller gets "" at once.
        val downloadService = SpearServiceLoader.getService(IDownloadService::class.java)
        if (downloadService == null) {
            promise.resolve("")
            LogManager.logInfo(TAG) { "getImageBase64FromURL->IDownloadService not found" }
            return
        }

        downloadService.build(downloadConfig).addListener(object : DownloadListenerAdapter() {
            override fun onError(task: Downloader, errCode: Int, errMsg: String, averageSpeed: String) {
                LogManager.logWarning(TAG) { "getImageBase64FromURL->taskError  errCode:$errCode, errMsg:$errMsg, averageSpeed:$averageSpeed" }
                promise.resolve("")
            }

            override fun onStart(task: Downloader) {
                LogManager.logWarning(TAG) { "getImageBase64FromURL->taskStart" }
            }

            override fun onProgressUpdate(
                task: Downloader,
                currentOffset: Long,
                totalLength: Long,
                speed: String
            ) {
                // Checked on every progress tick, so logging out mid-download cancels the
                // transfer; this callback does not resolve the promise itself.
                if (LoginServiceHelper.isLoggedIn().not()) {
                    LogManager.logInfo(TAG) { "getImageBase64FromURL->login out,cancel download" }
                    task.cancel()
                }
            }

            override fun onFinished(task: Downloader, averageSpeed: String) {
                // Reads the path from the finished task rather than reusing filePath built above.
                val realFilePath = task.task?.file?.absolutePath
                if (realFilePath == null) {
                    LogManager.logInfo(TAG) { "getImageBase64FromURL error filePath = null" }
                    promise.resolve("")
                    return
                }
                LogManager.logWarning(TAG) { "getImageBase64FromURL->taskCompleted filePath:$realFilePath" }
                // Reading, compressing and encoding run on the IO dispatcher inside LoginScope,
                // off the download callback.
                LoginScope.launch(HandlerDispatchers.ioDispatcher()) {
                    var resultBase64: String? = null
                    //小文件不用压缩，直接转base64发送
                    val fileIO = File(realFilePath).safelyInputStream { bufferedInputStream ->
                        val httpInputStream = bufferedInputStream
                        // For a stream opened on a local file, available() gives the bytes left,
                        // which is the file size here. With maxSize 200000, a 150000-byte file is
                        // encoded as is, while a 300000-byte one leaves resultBase64 null and goes
                        // on to compression.
                        if (httpInputStream.available() < maxSize) {
                            resultBase64 = toBase64String(httpInputStream)
                        }
                    }
                    // A null from safelyInputStream is taken to mean the file could not be opened
                    // or read.
                    if (fileIO == null) {
                        LogManager.logInfo(TAG) { "getImageBase64FromURL->taskCompleted filePath.safelyInputStream error" }
                        promise.resolve("")
                        return@launch
                    }

                    // A non-blank value means the small-file branch succeeded; a null or blank one
                    // falls through to compression.
                    if (resultBase64.isNullOrBlank().not()) {
                        LogManager.logWarning(TAG) { "getImageBase64FromURL->taskCompleted filePath.length < maxSize,return origin" }
                        promise.resolve(resultBase64)
                        return@launch
                    }
                    //图片大的需要压缩
                    val compressPicPath =
                        SpearServiceLoader.getService(ICameraService::class.java)
                            ?.compressPicture(realFilePath, maxSize.toLong())
                    // When compression returns no path, the run block resolves "" and leaves the
                    // coroutine, so File is never built from null.
                    val compressFile = File(compressPicPath ?: run {
                        LogManager.logInfo(TAG) { "getImageBase64FromURL->taskCompleted compressPicPath = null" }
                        promise.resolve("")
                        return@launch
                    })
                    // The compressed output must be a regular file with at least one byte before
                    // it is encoded.
                    if (compressFile.isFile && compressFile.length() >= 1) {
                        val compressBase64Io =
                            compressFile.safelyInputStream { bufferedInputStream ->
                                resultBase64 = toBase64String(bufferedInputStream)
                                LogManager.logWarning(TAG) { "getImageBase64FromURL->taskCompleted toBase64 Success str:${resultBase64?.take(100)}" }
                            }
                        if (compressBase64Io == null) {
                            LogManager.logInfo(TAG) { "getImageBase64FromURL->taskCompleted compressPicPath.safelyInputStream error" }
                            promise.resolve("")
                            return@launch
                        }
                        // Resolves "" if encoding left resultBase64 unset.
                        promise.resolve(resultBase64 ?: "")
                        return@launch
                    } else {
                        LogManager.logInfo(TAG) { "getImageBase64FromURL->taskCompleted compressFile.exists()  error" }
                        promise.resolve("")
                        return@launch
                    }
                }
            }
        })
    }

    @ReactMethod
    fun getOnboardingDir(promise: Promise) {
        LogManager.logWarning(TAG) { "getOnboardingDir onBoardingPath:${WebViewSourceMoveTask.onBoardingPath}" }
        promise.resolve(WebViewSourceMoveTask.onBoardingPath)
    }

    /**
     * Sizes the buffer from available() and does a single read, encoding only the readLength bytes
     * actually read. Base64.DEFAULT inserts line breaks into the output, and the caller receives
     * those breaks as they are.
     */
    fun toBase64String(inputStream: BufferedInputStream): String {
        val byteArray = ByteArray(inputStream.available())
        val readLength = inputStream.read(byteArray)
        return Base64.encodeToString(byteArray, 0, readLength, Base64.DEFAULT)
    }

    @ReactMethod
    fun generatePdfAndUpload(url: String, signature: String, promise: Promise) {
        // Runs in GlobalScope on the default dispatcher, so the work is not tied to this module's
        // lifetime; the helper's result is serialized to a JSON string before resolving.
        GlobalScope.launch(HandlerDispatchers.defaultDispatcher()) {
            val result = mPdfHelper.generateByUrl(url, signature)
            val json = result.toJsonString()
            LogManager.logWarning(TAG) { "generatePdfAndUpload() >>> url: $url, result: $json" }
            promise.resolve(json)
        }
    }
}
