package app.httpdns

import com.dalveren.httpdns.HttpDNS
import net.zalrorix.DnsImpl
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The HTTP client of the HTTP-DNS SDK (the one the host app hands over, else a default one) and
 * the headers its requests carry: the channel and an HMAC of the request signed with the app's key.
 */
object HttpDnsClient {
    @Volatile
    private var client: OkHttpClient? = null

    fun getClient(): OkHttpClient? = client

    fun setClient(client: OkHttpClient?) {
        this.client = client
        ensureClient()
    }

    fun ensureClient() {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .hostnameVerifier(WhitelistHostnameVerifier())
                .build()
        }
    }

    /** The app's client resolves through HTTP-DNS; with sdkEnable the SDK's requests use it too. */
    fun configureBuilder(builder: OkHttpClient.Builder, sdkEnable: Boolean) {
        builder.dns(DnsImpl())
        if (sdkEnable) {
            setClient(builder.build())
        }
    }

    fun buildHeaders(url: String): HashMap<String, String> = buildHeaders(url, "")

    fun buildHeaders(authorization: String, body: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["X-Channel"] = net.zalrorix.DnsManager.settings.channel ?: ""
        headers["Authorization"] = sign(authorization + body)
        if (body.isNotEmpty()) {
            headers["Content-Type"] = "application/json"
        }
        return headers
    }

    private fun sign(text: String): String {
        val key = HttpDNS.getInstance().secKey ?: ""
        if (key.isEmpty()) return ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
