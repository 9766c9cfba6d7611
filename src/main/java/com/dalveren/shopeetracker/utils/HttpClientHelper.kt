package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.eventhandler.sender.SendEventAPI
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.buffer
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/** The tracker's HTTP client: events are posted as they are, or gzip-compressed. */
object HttpClientHelper {
    private val plainApi: SendEventAPI by lazy { create(false) }
    private val gzipApi: SendEventAPI by lazy { create(true) }

    fun provideSendEventAPI(gzip: Boolean): SendEventAPI = if (gzip) gzipApi else plainApi

    private fun create(gzip: Boolean): SendEventAPI {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { if (gzip) addInterceptor(GzipInterceptor) }
            .build()
        // Every call names its full url, so the base url is only a placeholder Retrofit requires.
        return Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client)
            .build()
            .create(SendEventAPI::class.java)
    }

    private object GzipInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val body = request.body ?: return chain.proceed(request)
            val buffer = Buffer()
            GzipSink(buffer).buffer().use { body.writeTo(it) }
            val gzipped = object : RequestBody() {
                override fun contentType() = body.contentType()
                override fun contentLength() = buffer.size
                override fun writeTo(sink: BufferedSink) {
                    sink.write(buffer.snapshot())
                }
            }
            return chain.proceed(
                request.newBuilder().header("Content-Encoding", "gzip").method(request.method, gzipped).build()
            )
        }
    }
}
