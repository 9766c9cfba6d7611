/*
 * Builds Retrofit service proxies with Gson conversion and RxJava2 call adapters, and caches one
 * proxy per service interface.
 */
package network4

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object RetrofitClient {
    val instance get() = this
    /**
     * This is a builder, not a client, so callers must call build() to get the OkHttpClient that
     * createService needs.
     */
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)

    private val services: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    fun <S> createService(client: OkHttpClient, baseUrl: String, clazz: Class<S>): S {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        return getCachedService(retrofit, clazz)
    }

    /**
     * The cache is keyed only by the interface's class name, so a later request for the same
     * interface returns the first proxy even when its Retrofit has another base URL or client.
     */
    fun <S> getCachedService(retrofit: Retrofit, clazz: Class<S>): S {
        return if (services.containsKey(clazz.getName())) {
            services[clazz.getName()] as S
        } else {
            val service: S = retrofit.create(clazz)
            services[clazz.getName()] = service as Any
            service
        }
    }
}
