/*
 * Adds a fixed set of client-identity headers to requests whose host PartnerHostChecker accepts,
 * and passes every other request through unchanged. The header values come from the advertising
 * ID, a cached device ID, the current language code, a new UUID per request and an optional
 * offline token header. intercept is final, so subclasses can change only the User-Agent, by
 * overriding buildUserAgent, which gets the original request.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import android.app.Application
import android.os.Build
import app.logging2.LogManager
import app.network.partner.PartnerHostChecker
import app.network8.SecurityHeaderInterceptor
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.BuildConfig
import com.dalveren.foody.driver.global.init.tasks.network.utils.AdvertisingIdUtils
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.setting.LanguageManager
import java.io.IOException
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class VnHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    final override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!PartnerHostChecker.isPartnerHost(request)) {
            return chain.proceed(request)
        }
        // If there is no advertising ID, an empty string goes into both the advertising-ID and
        // client-ID headers.
        val advertisingId = AdvertisingIdUtils.getAdvertisingId() ?: ""
        // addHeader appends, so a request that already carries one of these names ends up with two
        // values for it.
        val modifiedRequest = request.newBuilder()
            .addHeader("Connection", "close")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("X-Foody-Api-Version", "1")
            .addHeader("X-Foody-Client-Type", "4")
            .addHeader("X-Foody-Client-Version", "6.99.2")
            .addHeader("X-Foody-App-Type", "1002")
            .addHeader("User-Agent", buildUserAgent(request))
            .addHeader("X-Foody-Client-Language", LanguageManager.getLanguageCode())
            .addHeader("X-Foody-Request-Id", UUID.randomUUID().toString())
            .addHeader("X-Foody-Now-Client-Id", getNowClientId() ?: "")
            .addHeader("X-Foody-Advertising-Id", advertisingId)
            .addHeader("X-Foody-Client-Id", advertisingId)
            .apply {
                // header() replaces any existing value, so this header appears once at most. It is
                // skipped when the helper returns null.
                OfflineTokenHelper.getOfflineTokenHeader()?.let { header ->
                    this.header(header.first, header.second)
                }
            }
            .build()

        LogManager.logDebug(TAG) { modifiedRequest.headers.toString() }
        return chain.proceed(modifiedRequest)
    }

    /**
     * The base string is always used. The extra signature segment is appended only when
     * SecurityHeaderInterceptor.shouldAddSignature accepts the request.
     */
    open fun buildUserAgent(request: Request): String {
        // ex: ShopeeFood Driver / Device: OPPO A9 2020 / OS: 10 / AppVersion: 6.99.2 / AppVersionBuild: 133
        val userAgent = "ShopeeFood Driver / Device: ${Build.MANUFACTURER} ${Build.MODEL} / OS: ${Build.VERSION.RELEASE} / AppVersion: 6.99.2 / AppVersionBuild: ${BuildConfig.VERSION_CODE}"

        return StringBuilder(userAgent).apply {
            if (SecurityHeaderInterceptor.shouldAddSignature(request)) {
                val rnVer = (SpearServiceLoader.getService(
                    IReactService::class.java
                )?.getBundleVersion("main") ?: 0).coerceAtLeast(0)
                append(
                    " appver=${BuildConfig.VERSION_CODE} secid=2001" +
                        " rnver=$rnVer" +
                        " (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} Build/${Build.ID})"
                )
            }
        }.toString()
    }

    /**
     * Looks up a cached device ID using the Application context. intercept turns a null result
     * into an empty header value.
     */
    fun getNowClientId(): String? {
        val application = AppContextHolder.context.applicationContext as Application
        return Secret.getDeviceIdWithCache(application)
    }

    companion object {
        private const val TAG = "VnHeaderInterceptor"
    }
}
