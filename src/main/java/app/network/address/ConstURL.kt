package app.network.address

import android.net.Uri

/**
 * The resolve endpoints: on the service's host name, or on one of its server IPs (same scheme and
 * port) with the host name sent in the Host header.
 */
object ConstURL {
    private fun onServer(server: String): String {
        val base = Uri.parse(ApiConstants.serverUrl())
        val port = if (base.port > 0) ":${base.port}" else ""
        return base.buildUpon().encodedAuthority("$server$port").build().toString()
    }

    @JvmStatic
    fun getResolverHeaderHost(): String {
        val base = Uri.parse(ApiConstants.serverUrl())
        return if (base.port > 0) "${base.host}:${base.port}" else base.host ?: ""
    }

    @JvmStatic
    fun getResolverUrl() = ApiConstants.serverUrl() + "v1/resolve?t="

    @JvmStatic
    fun getResolverUrlByIp(ip: String) = onServer(ip) + "v1/resolve?t="

    @JvmStatic
    fun resolverUrl(server: String) = onServer(server) + "v2/resolve?t="

    /** The text signed for a v2 resolve request, completed by the request's time in seconds. */
    @JvmStatic
    fun resolverFormat() = "v2/resolve:"
}
