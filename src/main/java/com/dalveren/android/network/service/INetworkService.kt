/*
 * Declares the network service contract: a shared OkHttp client, cookie reads and writes keyed by
 * URL, blocking GET, POST and raw request helpers for worker threads, and suspend calls that
 * cancel requests and clear cookies. It also covers setup from an Application and HttpConfig, and
 * building a Retrofit client for a given domain.
 */
package com.dalveren.android.network.service

import android.app.Application
import androidx.annotation.WorkerThread
import retrofit2.Retrofit as RetrofitClient
import com.dalveren.android.spear.SpearService
import app.init.named.HttpConfig
import java.io.IOException
import com.google.gson.JsonObject
import okhttp3.Cookie
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import upload.form.FormDataFileInfo

@SpearService
interface INetworkService {

    val client: OkHttpClient

    fun setCommonCookies(url: String)

    fun setCookieString(url: String, cookies: List<String>)
    fun setCookies(url: String, cookies: List<Cookie>)

    fun getCookies(url: String): List<Cookie>
    fun getCookieString(url: String): List<String>

    suspend fun clearCookie()

    /**
     * Returns a nullable Response, while executeOrException below declares IOException, so callers
     * choose between a null check and a catch.
     */
    @WorkerThread
    fun execute(request: Request): Response?

    @WorkerThread
    @Throws(IOException::class)
    fun executeOrException(request: Request): Response

    @WorkerThread
    fun doGet(url: String): Response?

    @WorkerThread
    fun doPost(url: String, arguments: Map<String, String>? = null): Response?

    @WorkerThread
    fun doPost(url: String, arguments: Map<String, String>?, fileInfoList: List<FormDataFileInfo>): Response?

    @WorkerThread
    fun doPost(url: String, jsonBody: JsonObject): Response?

    suspend fun cancelAll()

    fun init(app: Application, config: HttpConfig)

    fun getRetrofitClient(domain: String): RetrofitClient

    enum class BodyType {
        Form,
        JSON
    }
}
