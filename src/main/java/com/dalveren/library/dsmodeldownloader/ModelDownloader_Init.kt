/*
 * Starts the model downloader and fetches its two JSON configuration files from the CDN.
 * initDownloader_ stores the context-derived paths, the normalized CDN base URL and any timeout
 * overrides on the DSModelDownloader. It then calls initializeConfigJson, which resets both
 * responses to a failure placeholder and launches one coroutine per file. Each coroutine calls
 * getConfigJson, which downloads the file, parses it and reports the outcome as a DsResponse
 * instead of throwing. The base URL and timeouts must be set before the coroutines start, because
 * getConfigJson reads them.
 */
package com.dalveren.library.dsmodeldownloader

import android.content.Context
import app.dsmodel.DsConfig
import app.dsmodel.DsResponse
import app.dsmodel.ResponseOutput
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException
import java.util.UUID
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

internal fun DSModelDownloader.getConfigJson(jsonName: String): DsResponse {
    // Both timestamps are truncated to Int the same way, so their difference stays correct while
    // the elapsed time is under about 24 days, because Int subtraction wraps.
    val currentTimeInt = System.currentTimeMillis().toInt()
    val endPointUrl = "$cdnUrl/$jsonName"
    try {
        val url = URL(endPointUrl)
        val input: InputStream
        try {
            val conn: URLConnection = url.openConnection().apply {
                // The same limit applies to connecting and to each blocking read, while
                // configLoadTimeoutMs separately bounds the whole download.
                connectTimeout = payloadIntervalTimeoutMs
                readTimeout = payloadIntervalTimeoutMs
            }
            input = conn.getInputStream()
        } catch (ex: FileNotFoundException) {
            // For HTTP URLs, the standard connection throws FileNotFoundException when the server
            // answers with a 404-type error.
            return DsResponse(
                Code.configJSONFailure,
                "No file found on URL"
            )

        } catch (ex: UnknownHostException) {
            return DsResponse(
                Code.configJSONFailure,
                "Device has no internet connection or CDN server is down"
            )

        } catch (e: SocketException) {
            return DsResponse(
                Code.configJSONFailure,
                "Network disconnected. Error - ${e.message}"
            )

        } catch (e: SocketTimeoutException) {
            return DsResponse(
                Code.configJSONFailure,
                "Establishing connection to CDN timed out, network might be disconnected midway while setting up data stream"
            )
        }

        val inputStreamReader = InputStreamReader(input, Charsets.UTF_8)
        var c = CharArray(8192)
        val out = StringBuilder()
        try {
            var nRead: Int
            // Reads up to 8192 chars at a time. The overall timeout is checked only after a read
            // returns, so a single stalled read is bounded by readTimeout instead.
            while (inputStreamReader.read(c).also { nRead = it } != -1) {
                if (System.currentTimeMillis().toInt() - currentTimeInt > configLoadTimeoutMs) {
                    input.close()
                    return DsResponse(
                        Code.configJSONFailure,
                        "Config loading timed out, connection speed might be too slow"
                    )
                }
                // Appends only the nRead chars just read, not the whole buffer.
                out.appendRange(c, 0, nRead)
            }
        } catch (e: SocketException) {
            input.close()
            return DsResponse(
                Code.configJSONFailure,
                "Network disconnected. Error - ${e.message}"
            )

        } catch (e: SocketTimeoutException) {
            input.close()
            return DsResponse(
                Code.configJSONFailure,
                "Establishing connection to CDN timed out, network might be disconnected midway while reading JSON data"
            )

        } catch (e: OutOfMemoryError) {
            input.close()
            return DsResponse(
                Code.configJSONFailure,
                "Out of memory"
            )

        } catch (e: IOException) {
            // Any other I/O error is rethrown after closing, and the outer catch turns it into an
            // Unknown Failure response.
            runCatching { input.close() }
            throw e
        }
        input.close()
        val jsonROI: JSONObject?
        try {
            // An empty body or one whose top level is not an object, such as an array, fails here.
            jsonROI = JSONObject(out.toString())
        } catch (e: JSONException) {
            return DsResponse(
                Code.configJSONFailure,
                "Could not convert loaded file to JSONObject, Unexpected value in file buffer"
            )
        }
        return DsResponse(
            Code.success,
            "config.json successfully loaded from CDN",
            ResponseOutput(json = jsonROI)
        )
    } catch (e: Exception) {
        // Also reached for a malformed URL and for the I/O errors rethrown from the read loop.
        return DsResponse(
            Code.configJSONFailure,
            "Unknown Failure. Error - ${e.message}"
        )
    }
}

internal fun DSModelDownloader.initDownloader_(
    context: Context,
    cdnUrl_: String,
    configLoadTimeoutMs_: Int?,
    downloadTimeoutMs_: Int?,
    payloadIntervalTimeoutMs_: Int?,
    trackingData: String?
): DsResponse {
    // A new transaction id is made on every initialization, including repeated ones.
    transactionId = UUID.randomUUID().toString()
    networkConfig = DsConfig(context)
    assetManager = context.resources.assets
    fileNames = assetManager.list("") ?: arrayOf()
    appFolderPath = File(context.filesDir, "kyc")
    cacheFolderPath = context.cacheDir

    // An empty argument takes the endpoint from DsConfig unchanged. Otherwise one trailing slash
    // is stripped, so "a/" gives "a" but "a//" gives "a/".
    cdnUrl = when (cdnUrl_) {
        "" -> networkConfig.endpointUrl
        else -> {
            if (cdnUrl_.endsWith("/")) {
                cdnUrl_.substring(0, cdnUrl_.length - 1)
            } else cdnUrl_
        }
    }

    // A null override keeps whatever timeout the downloader already holds.
    if (configLoadTimeoutMs_ != null) {
        configLoadTimeoutMs = configLoadTimeoutMs_
    }
    if (downloadTimeoutMs_ != null) {
        downloadTimeoutMs = downloadTimeoutMs_
    }
    if (payloadIntervalTimeoutMs_ != null) {
        payloadIntervalTimeoutMs = payloadIntervalTimeoutMs_
    }

    // This must come after cdnUrl and the timeouts are set, because the launched loads read them.
    initializeConfigJson()
    // Set as soon as the loads are launched, so it does not mean the JSON files have arrived.
    isInitialized = true
    return DsResponse(
        Code.success,
        "Model Downloader initialization triggered successfully"
    )
}

internal fun DSModelDownloader.initializeConfigJson() {
    // The placeholders are set before launching, so readers see a failure response rather than a
    // stale one until each load finishes.
    configJSONResponse = DsResponse(Code.configJSONFailure, "config JSON has not been loaded yet")
    endpointJSONResponse =
        DsResponse(Code.configJSONFailure, "endpoint JSON has not been loaded yet")
    configJSONTask = scope.launch {
        configJSONResponse = getConfigJson("config.1.json")
        // On failure the JSON falls back to an empty object, so callers find missing keys rather
        // than null.
        configJSON = configJSONResponse.output?.json ?: JSONObject()
    }
    // Runs independently of the config load, and neither load waits for the other.
    endpointJSONTask = scope.launch {
        endpointJSONResponse = getConfigJson("endpoint.1.json")
        endpointJSON = endpointJSONResponse.output?.json ?: JSONObject()
    }
}
