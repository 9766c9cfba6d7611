/*
 * Downloads model files from a CDN into the app folder and reports each request and its outcome
 * through networkConfig.trackEvent. downloadModels_ checks the downloader's state and either runs
 * downloadBlock at once or defers it in a coroutine until the config and endpoint JSON tasks
 * finish. downloadBlock asks fetchModel which files are needed and claims each name in the shared
 * synchronizedList, so overlapping calls never fetch the same file together. It then launches one
 * downloadTask per claimed file. Each task streams into a temp file under cacheFolderPath, checks
 * its MD5 and hands it to copyFile. When a product line is given, a summary is tracked and posted
 * to a log endpoint after all jobs join.
 */
package com.dalveren.library.dsmodeldownloader

import android.content.Context
import android.util.Log
import app.dsmodel.DownloadUtils
import app.dsmodel.DsResponse
import app.dsmodel.ResponseOutput
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException

/**
 * Picks one of three outcomes, then tracks whichever response it got before returning it. If the
 * downloader is not initialised, it returns initFailure without trying anything. If the config is
 * not loaded and the device is offline, it returns configJSONFailure. If the config is not loaded
 * but the device is online, it returns success at once with a Deferred that later yields
 * downloadBlock's real response. If the config is loaded, it runs downloadBlock directly.
 */
fun DSModelDownloader.downloadModels_(
    context: Context,
    appnameRegion: String,
    productLine: String? = null,
    modelType: String? = null,
    trackingData: String? = null,
    ivFeature: String? = null
): DsResponse {
    val downloadResponse = when {
        !isInitialized -> {
            DsResponse(Code.initFailure, "ModelDownloader not initialised yet. Please run 'initDownloader(...)' before accessing the APIs")
        }
        configJSONResponse.statusCode != Code.success -> {
            if (!DownloadUtils.isNetworkConnected(context)) {
                DsResponse(Code.configJSONFailure, "Device has no internet connection or CDN server is down")
            } else {
                // A load that is already running is left alone. The async body reads
                // configJSONTask when it runs, so it joins whichever task is current after this
                // call.
                if (!configJSONTask.isActive) {
                    initializeConfigJson()
                }
                // Both tasks must finish before downloadBlock runs. If the config still failed,
                // downloadBlock returns configJSONResponse, so the Deferred carries that failure.
                val job = scope.async {
                    configJSONTask.join()
                    endpointJSONTask.join()
                    downloadBlock(transactionId, appnameRegion, ivFeature, productLine, modelType, trackingData)
                }
                DsResponse(Code.success, "Download attempt will be triggered after config JSON is loaded", ResponseOutput(deferred = job))
            }
        }
        else -> downloadBlock(transactionId, appnameRegion, ivFeature, productLine, modelType, trackingData)
    }

    // In the deferred case the tracked status is the "will be triggered" success, not the eventual
    // download result.
    val payload = JsonObject()
    payload.addProperty("status_code", downloadResponse.statusCode.name)
    payload.addProperty("status_message", downloadResponse.statusMessage)

    val inputParams = JsonObject()
    inputParams.addProperty("appname_region", appnameRegion)
    inputParams.addProperty("iv_feature", ivFeature)
    inputParams.addProperty("product_line", productLine)
    inputParams.addProperty("model_type", modelType)

    // Tracking entries are, in order: the transaction id, the input parameters JSON, the status
    // JSON, and the caller's tracking data or "{}" when none was given.
    val data = ArrayList<String>()
    val status = ArrayList<Double>()
    data.add(transactionId)
    data.add(gson.toJson(inputParams))
    data.add(gson.toJson(payload))
    data.add(trackingData ?: "{}")
    networkConfig.trackEvent(9026, data, status)
    return downloadResponse
}

/**
 * Returns as soon as the per-file jobs are launched, so success here means the downloads were
 * triggered, not that they completed. The early returns run in this order: config failure, folder
 * creation failure, any check result other than checkSuccessDownloadNeeded, and null file or MD5
 * lists.
 */
fun DSModelDownloader.downloadBlock(
    transactionId: String,
    appnameRegion: String,
    ivFeature: String?,
    productLine: String?,
    modelType: String?,
    trackingData: String?
): DsResponse {
    // Taken before fetchModel runs, while overallStartTime is taken after it, so the gap between
    // them covers the check.
    val downloadTriggerTime = System.currentTimeMillis()
    // Holds only the names this call claimed. If it is empty, every needed file was already being
    // fetched by another call.
    val listInProgress = ArrayList<String>()
    val eventJobList = ArrayList<Job>()
    // The jobs set these flags, and summarizeStatus combines them once every job has joined.
    var success = false
    var failure = false

    // Records the downloader's timeout and CDN settings so they travel with the summary and log
    // body.
    val payload = JsonObject()
    payload.addProperty("cdnUrl", cdnUrl)
    payload.addProperty("configLoadTimeoutMs", configLoadTimeoutMs.toString())
    payload.addProperty("downloadTimeoutMs", downloadTimeoutMs.toString())
    payload.addProperty("payloadIntervalTimeoutMs", payloadIntervalTimeoutMs.toString())

    if (configJSONResponse.statusCode != Code.success) return configJSONResponse
    val kycFolderResponse = DownloadUtils.createKycFolder(appFolderPath)
    if (kycFolderResponse.statusCode != Code.success) return kycFolderResponse

    val checkResult = fetchModel(appnameRegion, ivFeature, productLine, modelType)
    // A check that finds nothing to download also comes back here unchanged.
    if (checkResult.statusCode != Code.checkSuccessDownloadNeeded) return checkResult

    // md5List is read with the same index as fileList, so the two lists are treated as parallel.
    if (checkResult.output.fileList == null) {
        return DsResponse(Code.failure, "Download needed but list of files to download is null")
    }
    if (checkResult.output.fileMD5List == null) {
        return DsResponse(Code.failure, "Download needed but list of MD5 of files to be downloaded is null")
    }

    val fileList = checkResult.output.fileList
    val md5List = checkResult.output.fileMD5List

    // The argument only sizes the array. Entries are appended as each job finishes, so they appear
    // in completion order.
    val downloadLogs = JsonArray(fileList.size)
    val overallStartTime = System.currentTimeMillis()
    for (i in fileList.indices) {
        val fileName = fileList[i]
        // The contains check and the add happen under one lock, so two callers cannot both claim a
        // name. For example, if call A holds "a" and "b", a call B needing "b" and "c" launches
        // only "c".
        if (synchronized(synchronizedList) { !synchronizedList.contains(fileName) && synchronizedList.add(fileName) }) {
            listInProgress.add(fileName)
            eventJobList.add(
                scope.launch {
                    val logDetails = JsonObject()
                    logDetails.addProperty("start_time", System.currentTimeMillis())
                    val eventResponse = downloadTask(fileName, md5List[i], appFolderPath)
                    logDetails.addProperty("finish_time", System.currentTimeMillis())
                    logDetails.addProperty("status", eventResponse.statusCode.name)
                    logDetails.addProperty("status_message", eventResponse.statusMessage)
                    logDetails.addProperty("name", fileName)
                    downloadLogs.add(logDetails)
                    if (eventResponse.statusCode != Code.success) failure = true
                    else success = true
                    // Releases the claim after the attempt whatever its outcome, so a later call
                    // can retry a failed file.
                    synchronizedList.remove(fileName)
                }
            )
        }
    }
    // A partial claim still proceeds, but the success message below lists the whole fileList, not
    // just the files this call launched.
    if (listInProgress.size == 0) return DsResponse(Code.downloadAlreadyInProgress, "Download already in progress")

    // Without a product line the jobs still run, but nothing waits for them or reports their
    // outcome.
    if (productLine != null) scope.launch {
        try {
            // Waits only for the jobs launched by this call, not for files claimed by other calls.
            eventJobList.joinAll()
            val overallFinishTime = System.currentTimeMillis()
            val overallDLStatus = DownloadUtils.summarizeStatus(failure, success)

            val inputParams = JsonObject()
            inputParams.addProperty("appname_region", appnameRegion)
            inputParams.addProperty("iv_feature", ivFeature)
            inputParams.addProperty("product_line", productLine)
            inputParams.addProperty("model_type", modelType)

            val breadInfo = JsonObject()
            breadInfo.addProperty("download_trigger_time", downloadTriggerTime.toString())
            breadInfo.addProperty("overall_start_time", overallStartTime.toString())
            breadInfo.addProperty("overall_finish_time", overallFinishTime.toString())
            breadInfo.addProperty("overall_dl_status", overallDLStatus)
            breadInfo.add("files", downloadLogs)

            val miscInfo = JsonObject()
            miscInfo.addProperty("device_id", networkConfig.deviceId())
            miscInfo.addProperty("app_version", networkConfig.appVersion())

            val data = ArrayList<String>()
            val status = ArrayList<Double>()
            data.add(DSModelDownloader.instance.transactionId)
            data.add(gson.toJson(inputParams))
            data.add(gson.toJson(breadInfo))
            data.add(gson.toJson(miscInfo))
            data.add(gson.toJson(payload))
            data.add(trackingData ?: "{}")
            networkConfig.trackEvent(9025, data, status)

            // The log URL comes from the endpoint JSON, so without it the work ends after local
            // tracking.
            if (endpointJSONResponse.statusCode != Code.success) return@launch

            // The auth URL depends only on environment and region. The log URL is also looked up
            // per product line.
            val authUrlResponse = DownloadUtils.getEndpointUrl(networkConfig.environment(), networkConfig.region())
            val logUrlResponse = DownloadUtils.getEndpointFromJson(
                endpointJSON,
                productLine,
                networkConfig.environment(),
                networkConfig.region()
            )
            val authUrl = authUrlResponse.output.endpointUrl
            val logUrl = logUrlResponse.output.endpointUrl

            // Any missing URL ends the coroutine quietly, and no log call is made.
            if (authUrlResponse.statusCode != Code.success || authUrl == null) return@launch
            if (logUrlResponse.statusCode != Code.success || logUrl == null) return@launch

            // A host app of "other" uses a fixed token instead of calling the auth API
            val authToken = if (networkConfig.hostApp() == "other") {
                "AUTH_TOKEN_PLACEHOLDER"
            } else {
                val authResponse = DownloadUtils.callAuthApi(this@downloadBlock, authUrl)
                DownloadUtils.parseAuthCode(authResponse)
            }

            // A null token from parseAuthCode skips the log call.
            if (authToken != null) {
                val data = DownloadUtils.formLogBody(
                    this@downloadBlock, transactionId, networkConfig.deviceId(), appnameRegion,
                    productLine, modelType ?: "", downloadTriggerTime, overallStartTime,
                    overallFinishTime, overallDLStatus, downloadLogs, networkConfig.appVersion(), payload, trackingData
                )
                DownloadUtils.callLogApi(this@downloadBlock, authToken, logUrl, data)
            }
        } catch (e: Exception) {
            Log.i("dsmodeldownloader", "Unknown error while processing download perf tracking logs. Error - $e")
        }
    }
    return DsResponse(Code.success, "Download triggered successfully. The following files will be downloaded: $fileList")
}

/**
 * Downloads a single file and returns success with its time and size, checksumFailure, the copy's
 * error, or downloadFailure with a DownloadErrorCode. The temp file is deleted on every path that
 * leaves after it was created.
 */
fun DSModelDownloader.downloadTask(
    fileName: String,
    fileMD5: String,
    appFolderPath: File
): DsResponse {

    // The clock starts before the connection opens, so the downloadTimeoutMs budget covers both
    // connecting and reading.
    val startTime = System.currentTimeMillis().toInt()
    var file: File? = null
    try {
        val urlString = cdnUrl + "/" + fileName
        val appFile = File(appFolderPath, fileName)
        // download into a uniquely named temp file first
        val tempFile: File = try {
            // File.createTempFile throws when the prefix is shorter than three characters, so a
            // short file name ends here as cannotCreateFile.
            File.createTempFile(fileName, null, cacheFolderPath)
        } catch (e: Exception) {
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.cannotCreateFile.error}. Temp file could not be created")
        }
        // Assigned here so that the outer catch can delete the temp file.
        file = tempFile

        val connection: URLConnection
        val inputStream: InputStream
        try {
            connection = URL(urlString).openConnection()
            // These timeouts bound each connect and each single read. The loop below separately
            // bounds the whole transfer with downloadTimeoutMs.
            connection.connectTimeout = payloadIntervalTimeoutMs
            connection.readTimeout = payloadIntervalTimeoutMs
            inputStream = connection.getInputStream()
        } catch (f: FileNotFoundException) {
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.fileNotFound.error}. URL is inaccessible")
        } catch (f: UnknownHostException) {
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.unknownHost.error}. Device has no internet connection or CDN server is down")
        } catch (f: SocketException) {
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.socketFailed.error}. Network disconnected due to ${f.message}")
        } catch (f: SocketTimeoutException) {
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.socketTimeout.error}. Establishing connection to CDN timed out, network might be disconnected midway while setting up data stream")
        }

        val inputStream2 =
            DataInputStream(inputStream)
        val data = ByteArray(8192)
        // If the output cannot be opened, the input is closed and the error is rethrown, so the
        // outer catch deletes the temp file.
        val outputStream = try {
            FileOutputStream(file)
        } catch (e: Exception) {
            inputStream.close()
            throw e
        }
        try {
            var byteCount: Int
            // The read both fills the buffer and stores the count, and the loop ends when read
            // returns -1.
            while (inputStream2.read(data).also { byteCount = it } != -1) {
                // The elapsed time is checked only after a read returns. With downloadTimeoutMs at
                // 30000, the first chunk arriving after 30000 ms aborts the download, while a
                // stalled read is bounded by readTimeout instead.
                if (System.currentTimeMillis().toInt() - startTime > downloadTimeoutMs) {
                    inputStream.close()
                    inputStream2.close()
                    outputStream.close()
                    file.delete()
                    return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.downloadTimeout.error}. Download timed out, connection speed might be too slow")
                }
                try {
                    outputStream.write(data, 0, byteCount)
                } catch (k: IOException) {
                    inputStream.close()
                    inputStream2.close()
                    outputStream.close()
                    file.delete()
                    return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.cannotWriteFile.error}. Write failed caused by ${k.message}")
                }
            }
        } catch (i: NullPointerException) {
            inputStream.close()
            inputStream2.close()
            outputStream.close()
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.fileIsNull.error}. No file found in URL specified")
        } catch (g: SocketException) {
            inputStream.close()
            inputStream2.close()
            outputStream.close()
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.socketFailed.error}. Network disconnected due to ${g.message}")
        } catch (e: SocketTimeoutException) {
            inputStream.close()
            inputStream2.close()
            outputStream.close()
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.socketTimeout.error}. Establishing connection to CDN timed out, network might be disconnected midway during download")
        } catch (e: OutOfMemoryError) {
            inputStream.close()
            inputStream2.close()
            outputStream.close()
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.outOfMemory.error}. Out of memory")
        } catch (e: IOException) {
            inputStream.close()
            inputStream2.close()
            outputStream.close()
            throw e
        }
        inputStream.close()
        inputStream2.close()
        // The stream is flushed and closed before the length and MD5 are read, so every written
        // byte is counted.
        outputStream.flush()
        outputStream.close()
        // we do not want to copy 0 byte files
        if (file.length() == 0L) {
            file.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.fileIsEmpty.error}. Downloaded file is empty")
        }

        val hash = DownloadUtils.generateFileMd5(FileInputStream(file))
        // The hash and fileMD5 are compared as exact strings, so their letter case and format must
        // match.
        if (hash == fileMD5) {
            // Overwrites any existing file at appFile, and a failed copy's own response is
            // returned unchanged.
            val hasSuccessCopied = copyFile(file, appFile)
            if (hasSuccessCopied.statusCode != Code.success) {
                file.delete()
                return hasSuccessCopied
            }
            file.delete()
            // Milliseconds are turned into seconds and bytes into KB: 2500 ms gives 2.5, and 3072
            // bytes gives 3.0.
            val timeTakenToDownload: Float = (System.currentTimeMillis().toInt() - startTime).toFloat() / 1000
            val sizeOfDownload: Float = appFile.length().toFloat() / 1024
            return DsResponse(Code.success, "File downloaded", ResponseOutput(downloadTimeSeconds = timeTakenToDownload, fileSizeKb = sizeOfDownload))
        } else {
            file.delete()
            return DsResponse(Code.checksumFailure, "File Download Error - Downloaded file MD5 does not match")
        }
    } catch (a: Exception) {
        file?.delete()
        return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.unknown.error}. Download process failed due to ${a.message}")
    }
}

/**
 * Copies src to dst in 8 KB chunks. A write error closes both streams, removes the partial dst and
 * returns cannotMoveFile. Exceptions from opening the streams or from reading are not caught here
 * and reach the caller, where downloadTask's outer catch handles them.
 */
fun DSModelDownloader.copyFile(src: File, dst: File): DsResponse {
    val inStream = FileInputStream(src)
    val outStream = FileOutputStream(dst)
    val buf = ByteArray(8192)
    var len: Int
    // The loop stops only on -1, because read returns 0 only for an empty buffer.
    while (inStream.read(buf).also { len = it } >= 0) {
        try {
            outStream.write(buf, 0, len)
        } catch (i: IOException) {
            inStream.close()
            outStream.close()
            dst.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.cannotMoveFile.error}. Write failed while moving file caused by ${i.message}")
        } catch (g: Exception) {
            inStream.close()
            outStream.close()
            dst.delete()
            return DsResponse(Code.downloadFailure, "File Download Error: ${DownloadErrorCode.cannotMoveFile.error}. Unknown failure while moving file due to ${g.message}")
        }
    }
    inStream.close()
    outStream.flush()
    outStream.close()
    return DsResponse(Code.success, "File copied from temp to app directory successfully")
}
