package app.httpdns

import app.network.address.ApiConstants
import net.zalrorix.DnsManager
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * The default check, plus: a request sent to one of the service's server IPs passes when the
 * certificate is the service's own.
 */
class WhitelistHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        val default = HttpsURLConnection.getDefaultHostnameVerifier()
        if (default.verify(hostname, session)) return true
        val serverIps = DnsManager.configProvider.getConfig()?.serverIPs ?: return false
        return serverIps.contains(hostname) && default.verify(ApiConstants.serverHost(), session)
    }
}
