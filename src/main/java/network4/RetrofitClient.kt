package network4

import fp0.s_2
import gp0.g_2
import hp0.a_2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object RetrofitClient {
    val instance get() = this
    /**
     * Shared mutable builder; the 30-second timeouts apply to every client built from it.
     */
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)

    private val services: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    fun <S> createService(client: OkHttpClient, baseUrl: String, clazz: Class<S>): S {
        val retrofit: s_2 = s_2.b_2()
            .c(baseUrl)
            .b(a_2.f())
            .a(g_2.d())
            .h(client)
            .e()
        return getCachedService(retrofit, clazz)
    }

    /**
     * Keyed by interface name only, so a later call with another client or base URL returns the
     * service built first.
     */
    fun <S> getCachedService(retrofit: s_2, clazz: Class<S>): S {
        return if (services.containsKey(clazz.getName())) {
            services[clazz.getName()] as S
        } else {
            val service: S = retrofit.c(clazz)
            services[clazz.getName()] = service as Any
            service
        }
    }
}
