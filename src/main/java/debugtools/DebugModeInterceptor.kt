package debugtools

import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Added to the app's HTTP configs in debug mode only: logs each call's method, URL, status and
 * duration, and hands the request on unchanged.
 */
class DebugModeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        LogManager.logDebug(TAG) {
            "${request.method} ${request.url} -> ${response.code} (${System.currentTimeMillis() - start} ms)"
        }
        return response
    }

    companion object {
        private const val TAG = "DebugModeInterceptor"
    }
}
