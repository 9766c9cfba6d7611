package network.retry

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    // Retry limits keyed by url (host + path) and by host
    val pathRetryLimits: MutableMap<String?, Int> = mutableMapOf<String?, Int>()
    val hostRetryLimits: MutableMap<String?, Int> = mutableMapOf<String?, Int>()


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A limit set for the url takes precedence over the host's limit
        val uri = request.url.toUri()
        val requestUri: String = request.url.toUri().host + uri.path

        var retryLimit =
            pathRetryLimits.filter { requestUri == it.key }.values.firstOrNull()
                ?: -1

        // The host limit is consulted only when no url limit matched or the url limit is -1.
        if (retryLimit == -1) retryLimit =  hostRetryLimits.filter { uri.host == it.key }.values.firstOrNull()
            ?: -1

        var tryCount = 0
        var response = chain.proceed(request)

        // With no limit, retryLimit stays -1 and the request is sent once. A limit of N allows up
        // to N+1 attempts. Exceptions from proceed are not retried.
        while (!response.isSuccessful && tryCount < retryLimit) {
            tryCount++
            response.close()
            response = chain.proceed(request)
        }

        return response
    }
}
