package app.network7

import com.dalveren.luban.base.logger.LLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call, then passes the request on unchanged and returns the chain's response, and any
 * IOException from proceed propagates.
 */
class NoopInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        LLog.debug(TAG, "OkHttpInterceptorNoop intercept call")
        val request = chain.request()
        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "OkHttpInterceptorNoop"
    }
}
