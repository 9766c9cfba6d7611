package app.network.address

import android.net.Uri

/**
 * Where the HTTP-DNS service answers: its base address is a setting kept in SpUtils under
 * SERVER_URL_KEY, and the hosts it must never resolve (its own) go to the system DNS.
 */
object ApiConstants {
    const val SERVER_URL_KEY = "DNS_SERVER_URL"
    private const val DEFAULT_SERVER_URL = "https://httpdns.invalid/"

    @JvmStatic
    fun serverUrl(): String = SpUtils.getString(SERVER_URL_KEY, DEFAULT_SERVER_URL).let { if (it.endsWith("/")) it else "$it/" }

    @JvmStatic
    fun serverHost(): String = Uri.parse(serverUrl()).host ?: ""

    @JvmStatic
    fun serverConfigV1Url() = serverUrl() + "v1/config?t="

    @JvmStatic
    fun serverConfigV2Url() = serverUrl() + "v2/config?t="

    @JvmStatic
    fun isWhitelistedHost(host: String): Boolean = host == serverHost()
}
