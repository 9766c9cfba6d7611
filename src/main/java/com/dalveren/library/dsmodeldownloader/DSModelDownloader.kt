/*
 * Holds a model downloader's process-wide state as a singleton object, whose public calls for
 * init, preparing, checking and downloading models each hand off to top-level functions. Those
 * functions share the fields declared here: timeouts, folders, asset names, config and endpoint
 * JSON, and their responses. Reading any lateinit field before it is assigned throws, so whatever
 * sets them has to run first. Background work uses a coroutine scope on four threads, and two
 * Retrofit APIs share one lazily built client.
 */
package com.dalveren.library.dsmodeldownloader

import android.content.Context
import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.converter.gson.GsonConverterFactory
import app.dsmodel.DownloadUtils
import app.dsmodel.DsConfig
import app.dsmodel.DsResponse
import app.dsmodel.loadModels_
import app.dsmodel.checkDownloaded_
import app.endpoint.AuthCodeApi
import app.endpoint.JsonPostApi
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import retrofit2.Retrofit as RetrofitClient
import retrofit2.Retrofit
import org.json.JSONObject

object DSModelDownloader {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this

    fun init(
        context: Context,
        cdnUrl_: String,
        configLoadTimeoutMs_: Int?,
        downloadTimeoutMs_: Int?,
        payloadIntervalTimeoutMs_: Int?,
        trackingData: String?
    ): DsResponse{
       return initDownloader_(context, cdnUrl_, configLoadTimeoutMs_, downloadTimeoutMs_, payloadIntervalTimeoutMs_, trackingData)
    }

    fun prepareModel(
        appnameRegion: String,
        productLine: String,
        trackingData: String?,
        ivFeature: String?
    ):DsResponse{
        return loadModels_(appnameRegion, productLine, trackingData = trackingData, ivFeature = ivFeature)
    }

    fun fetchModel(
        appnameRegion: String,
        ivFeature: String?,
        productLine: String?,
        modelType: String?
    ): DsResponse {
        return checkDownloaded_(appnameRegion, ivFeature, productLine, modelType)
    }

    fun download(
        context: Context,
        appnameRegion: String,
        productLine: String,
        trackingData: String?,
        ivFeature: String?
    ):DsResponse{
        return downloadModels_(context, appnameRegion, productLine, trackingData = trackingData, ivFeature = ivFeature)
    }

    fun getAppKey(context: Context): String {
        // For example, package com.example.app gives "android__com.example.app".
        return "android__${context.packageName}"
    }

    /**
     * Backs scope, so at most four coroutines run on it in parallel.
     */
    private val dispatcher = Executors.newFixedThreadPool(4).asCoroutineDispatcher()
    val scope = CoroutineScope(dispatcher)
    /**
     * Defaults are in milliseconds: 10 s for config load and for the payload interval, 60 s for
     * download.
     */
    var configLoadTimeoutMs = 10_000
    var payloadIntervalTimeoutMs = 10_000
    var downloadTimeoutMs = 60_000
    /**
     * Each single call is synchronized, but iterating still needs a lock on the list.
     */
    val synchronizedList: MutableList<String> = Collections.synchronizedList(arrayListOf<String>())
    /**
     * md5Dict maps each name's salted hash back to the name; if two hashes matched, associateBy
     * would keep the later name.
     */
    private val modelTypes = arrayOf("model", "license", "config", "aurora", "qc", "silentAS", "ifd", "ifdBox", "ifdLandmark", "alc", "slc", "json")

    // Maps the hash of each model type name back to the name
    val md5Dict: Map<String, String> by lazy { modelTypes.associateBy { DownloadUtils.saltedMd5(it) } }
    /**
     * cleanDeferred joins this job before cleaning, so it must be assigned before that call.
     */
    lateinit var configJSONTask: Job
    lateinit var endpointJSONTask: Job

    // Retrofit API instances - lazy loaded
    private val retrofitInstance: Retrofit by lazy {
        // Lenient Gson accepts loosely formed JSON, and relative endpoint paths resolve against
        // the localhost base.
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .baseUrl("http://localhost/")
            .build()
    }

    /**
     * Built on first access; both APIs share the same client instance.
     */
    val logAPI: AuthCodeApi by lazy { retrofitInstance.create(AuthCodeApi::class.java) }
    val authAPI: JsonPostApi by lazy { retrofitInstance.create(JsonPostApi::class.java) }

    val gson = Gson()
    lateinit var networkConfig: DsConfig
    var isInitialized: Boolean = false
    lateinit var transactionId: String
    lateinit var appFolderPath: File
    lateinit var cacheFolderPath: File
    lateinit var assetManager: AssetManager
    lateinit var fileNames: Array<String>

    // Config and endpoint data
    lateinit var configJSON: JSONObject
    lateinit var configJSONResponse: DsResponse
    lateinit var endpointJSON: JSONObject
    lateinit var endpointJSONResponse: DsResponse
    lateinit var cdnUrl: String
}
