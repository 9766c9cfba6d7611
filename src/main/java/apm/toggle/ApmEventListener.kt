package apm.toggle

import com.dalveren.luban.common.network.OkHttpEventListenerWrapper
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * A call's own EventListener with the APM's listeners beside it: each event goes to the delegate
 * first, then to the SDK's listeners (OkHttpEventListenerWrapper).
 */
internal class ApmEventListener(private val delegate: EventListener) : EventListener() {
    private val apm: EventListener = OkHttpEventListenerWrapper

    private inline fun both(event: (EventListener) -> Unit) {
        event(delegate)
        event(apm)
    }

    override fun callStart(call: Call) = both { it.callStart(call) }
    override fun dnsStart(call: Call, domainName: String) = both { it.dnsStart(call, domainName) }
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        both { it.dnsEnd(call, domainName, inetAddressList) }
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        both { it.connectStart(call, inetSocketAddress, proxy) }
    override fun secureConnectStart(call: Call) = both { it.secureConnectStart(call) }
    override fun secureConnectEnd(call: Call, handshake: Handshake?) = both { it.secureConnectEnd(call, handshake) }
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        both { it.connectEnd(call, inetSocketAddress, proxy, protocol) }
    override fun connectFailed(
        call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException
    ) = both { it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe) }
    override fun connectionAcquired(call: Call, connection: Connection) = both { it.connectionAcquired(call, connection) }
    override fun connectionReleased(call: Call, connection: Connection) = both { it.connectionReleased(call, connection) }
    override fun requestHeadersStart(call: Call) = both { it.requestHeadersStart(call) }
    override fun requestHeadersEnd(call: Call, request: Request) = both { it.requestHeadersEnd(call, request) }
    override fun requestBodyStart(call: Call) = both { it.requestBodyStart(call) }
    override fun requestBodyEnd(call: Call, byteCount: Long) = both { it.requestBodyEnd(call, byteCount) }
    override fun responseHeadersStart(call: Call) = both { it.responseHeadersStart(call) }
    override fun responseHeadersEnd(call: Call, response: Response) = both { it.responseHeadersEnd(call, response) }
    override fun responseBodyStart(call: Call) = both { it.responseBodyStart(call) }
    override fun responseBodyEnd(call: Call, byteCount: Long) = both { it.responseBodyEnd(call, byteCount) }
    override fun callEnd(call: Call) = both { it.callEnd(call) }
    override fun callFailed(call: Call, ioe: IOException) = both { it.callFailed(call, ioe) }
}
