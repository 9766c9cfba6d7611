/*
 * An OkHttp interceptor that first reports any request whose URL string fails to parse. Requests
 * whose encoded path contains one of four action fragments are then rebuilt with anti-fraud
 * headers before proceeding, and all other requests pass through unchanged. The URL check only
 * logs and reports and does not stop the request.
 */
package com.dalveren.foody.driver.global.network.interceptor

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import android.app.Application
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.setting.LanguageManager
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import reporting.ErrorReporter

/**
 * 添加防刷requestHeader:
 * X-SF-App-Version-Name, X-SF-RN-Version, X-SF-Platform,
 * X-SF-Device-Fingerprint, X-SF-APP-Type, X-SF-Package-Name, X-SF-Language
 *
 */
class AntifraudHeaderInterceptor : Interceptor {

    /**
     * 添加这些header的 request paths
     *
     * @see shouldAddAntifraudHeader
     */
    private val antifraudPaths = listOf(
        "/action/take",
        "/action/arrive",
        "/action/pickup",
        "/action/complete"
    )

    /**
     * URL为空或无法解析时，记录日志并上报异常
     */
    private fun checkIllegalUrl(urlString: String?) {
        // The exception is built only to hand to ErrorReporter; nothing is thrown from here.
        if (urlString == null || urlString.toHttpUrlOrNull() == null) {
            val message = "illegal url caught:$urlString"
            LogManager.logVerbose(TAG) { "checkIllegalURL() >>> $message" }
            ErrorReporter.report(IllegalUrlException(message), message)
        }
    }

    private fun shouldAddAntifraudHeader(request: Request): Boolean {
        val path = request.url.encodedPath
        // This is a substring match, so a path such as "/v2/action/pickup/123" also qualifies.
        return antifraudPaths.find { path.contains(it) } != null
    }

    private fun addAntifraudHeaders(request: Request): Request {
        val context = AppContextHolder.getContext()
        return request.newBuilder().apply {
            // header() replaces any existing value with the same name. Nullable sources fall back
            // to an empty string rather than dropping the header.
            header(
                "X-SF-App-Version-Name",
                LoginUtils.getVersionName() ?: ""
            )
            header(
                "X-SF-RN-Version",
                SpearServiceLoader.getService(IReactService::class.java)?.mainBundleVersion?.toString()
                    ?: ""
            )
            header("X-SF-Platform", "4")
            // The safe cast passes null when the context is not an Application.
            header(
                "X-SF-Device-Fingerprint",
                Secret.instance.getDeviceIdWithCache(context as? Application) ?: ""
            )
            header("X-SF-APP-Type", GlobalConfig.platformId)
            header("X-SF-Package-Name", context.packageName)
            header("X-SF-Language", LanguageManager.getLanguageCode())
        }.build()
    }

    /**
     * Used only as the carrier for the report in checkIllegalUrl.
     */
    class IllegalUrlException(message: String) : Exception(message)

    companion object {
        private const val TAG = "AntifraudHeaderInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        // Runs on every request, including ones that get no extra headers.
        checkIllegalUrl(originRequest.url.toString())
        val response = if (!shouldAddAntifraudHeader(originRequest)) {
            chain.proceed(originRequest)
        } else {
            val newRequest = addAntifraudHeaders(originRequest)
            chain.proceed(newRequest)
        }
        return response
    }
}
