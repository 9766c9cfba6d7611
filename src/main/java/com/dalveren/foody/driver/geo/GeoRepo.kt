/*
 * Fetches point-of-interest data for a coordinate through a lazily built Retrofit PoiService and
 * wraps the outcome in a Result. The service is created on the first read of apiService, using
 * GlobalConfig's base URL and the network service from SpearServiceLoader. Creation throws
 * IllegalArgumentException on a missing URL or service, which getPoiByGeo catches like any other
 * error. getPoiByGeo adds the upper-cased country and the language code to each request. It turns
 * a non-success status, an empty body or a thrown error into Result.failure, but rethrows
 * coroutine cancellation.
 */
package com.dalveren.foody.driver.geo

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.setting.LanguageManager
import app.geo.PoiService
import geocode.GetPoiByGeoRsp
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import app.logging2.LogManager
import app.services.SpearServiceLoader

object GeoRepo {
    private const val TAG = "GeoRepo"

    /**
     * 获取PoiService
     */
    val apiService: PoiService
        get() = mApiService.value

    //Poi Service相关
    private val mApiService: Lazy<PoiService> = LazyFactory.create {
        // A null or blank base URL stops creation with an exception, so reading apiService throws
        // instead of returning a service.
        val baseUrl = GlobalConfig.baseUrl
        if (baseUrl.isNullOrBlank()) {
            val text = "empty base url"
            LogManager.logInfo(TAG) { "[initApiService] $text" }
            throw IllegalArgumentException(text)
        }
        val networkService = SpearServiceLoader.getService(
            INetworkService::class.java
        )

        if (networkService == null) {
            val text = "fail to get NetworkService"
            LogManager.logInfo(TAG) { "[initApiService] $text" }
            throw IllegalArgumentException(text)
        }
        val retrofit = networkService.getRetrofitClient(baseUrl)
        LogManager.logWarning(TAG) { "[initApiService] $baseUrl" }
        retrofit.create(PoiService::class.java)
    }

    suspend fun getPoiByGeo(useCase: String, lon: String, lat: String): Result<GetPoiByGeoRsp> {
        return try {
            // Locale.ROOT keeps the result independent of the device locale; for example "id"
            // becomes "ID" rather than the Turkish-locale "İD".
            val country = GlobalConfig.country.uppercase(Locale.ROOT)
            val language = LanguageManager.getLanguageCode()
            val httpResponse = apiService.getPoiByGeo(useCase, lon, lat, country, language)
            if (httpResponse.isSuccessful) {
                val data = httpResponse.body()
                // A successful status can still arrive with no body, and that case is reported as
                // a failure rather than as success with null data.
                if (data == null) {
                    LogManager.logInfo(TAG) { "get poi failed because response body is empty." }
                    Result.failure(Exception("response body is empty."))
                } else {
                    Result.success(data)
                }
            } else {
                LogManager.logInfo(TAG) { "get poi failed because network error. code=${httpResponse.code()}" }
                Result.failure(Exception("network error. code=${httpResponse.code()}"))
            }
        } catch (t: Throwable) {
            // Rethrowing keeps cancellation working, since otherwise a cancelled caller would get
            // a failure Result and carry on. Every other throwable, including errors from creating
            // the lazy service, becomes a failure.
            if (t is CancellationException) throw t
            LogManager.logInfo(TAG) { "get poi error. errmsg=${t.message}" }
            Result.failure(Exception("get poi error.", t))
        }
    }
}
