/*
 * Keeps one Retrofit per base URL, building it on first request with a Gson converter and a call
 * factory that attaches a new HttpRequestTag to every request before handing it to the shared
 * OkHttpClient.
 */
package app.network4

import app.init.named.HttpRequestTag
import com.dalveren.android.base.common.gson.Gsons
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.LinkedHashMap

class RetrofitFactory(val client: OkHttpClient) {
    private val retrofitCache = LinkedHashMap<String, Retrofit>()

    /**
     * Synchronized so two threads asking for the same domain cannot both build and store a
     * Retrofit; cached entries are never removed.
     */
    @Synchronized
    fun getRetrofit(domain: String): Retrofit {
        var retrofitClient = retrofitCache[domain]

        if (retrofitClient == null) {
            retrofitClient = buildRetrofit(domain)
            retrofitCache[domain] = retrofitClient
        }

        return retrofitClient
    }

    private fun buildRetrofit(domain: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create(Gsons.getInstance().default))
                .callFactory { request ->
                    client.newCall(request.newBuilder()
                            .tag(HttpRequestTag::class.java, HttpRequestTag())
                            .build())
                }
                .build()
    }
}
