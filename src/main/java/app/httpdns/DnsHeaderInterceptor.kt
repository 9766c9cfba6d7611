package app.httpdns

import net.zalrorix.DnsManager
import okhttp3.Interceptor
import okhttp3.Response

/** Marks the requests whose host HTTP-DNS resolves, so the server can tell them apart. */
class DnsHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!DnsManager.configProvider.isHostAllowed(request.url.host)) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("X-HttpDNS", "1").build())
    }
}
