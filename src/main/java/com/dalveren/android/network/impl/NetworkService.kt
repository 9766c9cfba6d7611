/*
 * Implements the network service over one shared OkHttp client. init stores the application and
 * HttpConfig, and the client and the Retrofit factory built on it are created lazily on first use.
 * GET and the three POST variants each build an OkHttp request and pass it through execute, which
 * turns any failure into a null response, while executeOrException lets the exception reach the
 * caller. Cookie methods delegate to the MultiProcessCookieManager instance. init must run before
 * client, getRetrofitClient or any request method is used.
 */
package com.dalveren.android.network.impl

import android.app.Application
import app.network6.OkHttpClientFactory
import com.dalveren.android.network.impl.cookie.MultiProcessCookieManager
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.spear.SpearImpl
import app.init.named.HttpConfig
import java.io.IOException
import com.google.gson.JsonObject
import app.logging2.LogManager
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit as RetrofitClient
import app.network4.RetrofitFactory
import upload.form.FormDataFileInfo
import upload.form.toRequestBody

@SpearImpl
class NetworkService : INetworkService {

    companion object {
        private const val TAG = "NetworkService"
    }

    private var application: Application? = null
    private var okHttpConfig: HttpConfig? = null

    /**
     * Built once from the HttpConfig given to init, and reading it before init throws
     * IllegalStateException. Because lazy caches the first result, a later init with another
     * config does not rebuild the client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        (okHttpConfig ?: throw IllegalStateException("please init network service first!"))
            .run { OkHttpClientFactory.createOkHttpClient(this) }
    }

    /**
     * Wraps okHttpClient, so its first use also needs init to have run.
     */
    private val retrofitProvider: RetrofitFactory by lazy {
        RetrofitFactory(okHttpClient)
    }

    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    override fun init(app: Application, config: HttpConfig) {
        this.application = app
        this.okHttpConfig = config
    }

    override suspend fun cancelAll() {
        LogManager.logWarning(TAG) { "cancelAll() >>> do" }
        // Cancels calls through the dispatcher held in the config, and does nothing if init has
        // not run.
        okHttpConfig?.dispatcher?.cancelAll()
        LogManager.logWarning(TAG) { "cancelAll() >>> done" }
    }

    override val client: OkHttpClient
        get() = okHttpClient

    override fun getRetrofitClient(domain: String): RetrofitClient {
        return retrofitProvider.getRetrofit(domain)
    }

    override fun doGet(url: String): Response? {
        val request =
            Request.Builder()
                .url(url)
                .build()
        return execute(request)
    }

    /**
     * Unlike execute, failures are not logged or swallowed here; they propagate to the caller.
     */
    @Throws(IOException::class)
    override fun executeOrException(request: Request): Response {
        return okHttpClient.newCall(request).execute()
    }

    override fun execute(request: Request): Response? {
        // Catches every Throwable, including the IllegalStateException from an uninitialised
        // client. It logs the error and returns null, so callers must treat null as a failed
        // request.
        return try {
            okHttpClient.newCall(request).execute()
        } catch (e: Throwable) {
            // request failed
            LogManager.logInfo(TAG) { "execute request failed. message = $e" }
            null
        }
    }

    override fun doPost(url: String, arguments: Map<String, String>?): Response? {
        val requestBody =
            FormBody.Builder()
                .apply {
                    // A null map yields an empty form body, which is still sent as a POST.
                    arguments?.forEach {
                        add(it.key, it.value)
                    }
                }
                .build()
        val request =
            Request.Builder()
                .post(requestBody)
                .url(url)
                .build()
        return execute(request)
    }

    override fun doPost(url: String, jsonBody: JsonObject): Response? {
        // The body is the object's JSON text as given by JsonObject.toString.
        val requestBody = RequestBody.create(JSON, jsonBody.toString())
        val request =
            Request.Builder()
                .post(requestBody)
                .url(url)
                .build()
        return execute(request)
    }

    override fun doPost(
        url: String,
        arguments: Map<String, String>?,
        fileInfoList: List<FormDataFileInfo>
    ): Response? {
        val multiPartBodyBuilder =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)

        // Each file is tried on its own. A file whose toRequestBody returns null or throws is left
        // out, and only the throwing case is logged. The remaining files are still added, so the
        // request can go out with fewer files than given.
        fileInfoList.forEach { fileInfo ->
            try {
                fileInfo.toRequestBody()?.run {
                    // The file URI string is sent as the part's filename.
                    multiPartBodyBuilder.addFormDataPart(fileInfo.formKey, fileInfo.fileUri.toString(), this)
                }
            } catch (e: Throwable) {
                LogManager.logInfo(TAG) { "Build multi-part body failed. error: ${e.message}" }
            }
        }

        // Plain fields are added after all file parts, so they follow the files in the body.
        arguments?.entries?.forEach {
            multiPartBodyBuilder.addFormDataPart(it.key, it.value)
        }

        val multiPartBody = multiPartBodyBuilder.build()
        val request =
            Request.Builder()
                .url(url)
                .post(multiPartBody)
                .build()
        return execute(request)
    }

    override fun getCookies(url: String): List<Cookie> {
        return MultiProcessCookieManager.instance.getCookies(url)
    }

    override fun setCookies(url: String, cookies: List<Cookie>) {
        MultiProcessCookieManager.instance.saveCookies(url, cookies)
    }

    override fun getCookieString(url: String): List<String> {
        val cookie = MultiProcessCookieManager.instance.getCookie(url)
        // Returns an empty list when the stored cookie is null or blank, otherwise a one-element
        // list holding the whole cookie string.
        return if (cookie.isNullOrBlank()) emptyList() else listOf(cookie)
    }

    override fun setCookieString(url: String, cookies: List<String>) {
        MultiProcessCookieManager.instance.insertCookies(url, cookies)
    }

    override suspend fun clearCookie() {
        MultiProcessCookieManager.instance.clearAll()
    }

    override fun setCommonCookies(url: String) {
        // Skipped when init has not supplied a config.
        okHttpConfig?.apply {
            MultiProcessCookieManager.instance.setCommonCookies(url, this)
        }
    }
}
