/*
 * Collects timing and outcome data for one HTTP request from OkHttp's event callbacks into a
 * single HttpLogRecord, and hands that record to reporters when the call finishes. Each callback
 * first checks the monitoring switch. It then stamps a phase boundary as the string of
 * SystemClock.uptimeMillis() and writes a debug line carrying debugInfo. callStart sets the URL
 * and resets the reuse counter, and the DNS, connect, TLS, request and response callbacks fill
 * their own fields. callEnd or callFailed then call record, which derives the skip flags and
 * reports on the IO dispatcher. All state lives in instance fields, so reusing one instance across
 * calls would mix their values.
 */
package com.dalveren.foody.driver.apm.network

import android.os.SystemClock
import app.logging2.LogManager
import app.locale.UuidGenerator
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.apm.impl.urlsplitter.UrlSplitter
import com.dalveren.foody.driver.apm.network.utils.NetMonitorConfigs
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.quavotia.ErrorCodeMapper
import metrics.HttpLogRecord
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class NetworkMetricsEventListener : EventListener() {

    /**
     * Set by dnsStart, connectStart or requestHeadersStart; record turns a false value into
     * requestNotSent = 1.
     */
    private var started = false
    /**
     * True only after dnsStart; it drives dnsSkipped in record and decides whether
     * connectionAcquired stamps the connection phase start.
     */
    private var dnsStarted = false
    private var secureStarted = false
    /**
     * Assigned inside the callStart log lambda, so it holds the generated id and URL only when
     * LogManager actually runs that lambda; every later message reuses it to tie the lines of one
     * call together.
     */
    private var debugInfo: String = ""
    /**
     * Single record mutated by every callback and read later by the reporter coroutine; its method
     * and data-center values are fixed here, not taken from the call.
     */
    private val metrics =
        HttpLogRecord(httpMethod = Protocol.HTTP_2.toString(), useDataCenter = 4)

    /**
     * Built on the first enabled callStart, so a disabled monitor never creates the splitter.
     */
    private val urlSplitterLazy = lazy { UrlSplitter() }

    /**
     * Read afresh in every callback, so toggling the config mid-call leaves some fields of the
     * record unset.
     */
    private val isEnabled: Boolean
        get() = NetMonitorConfigs.isEnabled()

    override fun callEnd(call: Call) {
        super.callEnd(call)

        if (!isEnabled) {
            return
        }

        // Canceled calls return before record, so nothing is reported for them.
        if (call.isCanceled()) {
            LogManager.logDebug(TAG) { "callEnd called, CALL CANCELED. ${debugInfo}" }
            return
        }

        LogManager.logDebug(TAG) { "callEnd: ${debugInfo}" }
        record(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)

        if (!isEnabled) {
            return
        }

        // This mapped code is what record later compares to 7 to decide the timeout flag.
        metrics.errorCode = with(ErrorCodeMapper) { ioe.toErrorCode }

        LogManager.logDebug(TAG) { "callFailed: ${debugInfo}" }

        record(call)
    }

    override fun callStart(call: Call) {
        super.callStart(call)

        if (!isEnabled) {
            return
        }

        val u = call.request().url.toString()

        metrics.url = urlSplitterLazy.value.processUrl(u)
        // Starts at -1 so the first connectionAcquired raises it to 0; a second acquisition within
        // the same call gives 1.
        metrics.connectionReuseCount = -1
        metrics.callStartTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) {
            debugInfo =
                "[${UuidGenerator.generate()}] url: $u"
            "callStart: $debugInfo"
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)

        if (!isEnabled) {
            return
        }

        metrics.connectEndTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) { "connectEnd: ${debugInfo}" }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)

        if (!isEnabled) {
            return
        }

        // A failed attempt stamps the same end field as a successful one, and a later attempt
        // overwrites it.
        metrics.connectEndTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) { "connectFailed: ${debugInfo}" }
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        super.connectStart(call, inetSocketAddress, proxy)

        if (!isEnabled) {
            return
        }

        started = true

        LogManager.logDebug(TAG) { "connectStart: ${debugInfo}, addr=${inetSocketAddress.address.hostAddress}" }

        metrics.connectStartTime = SystemClock.uptimeMillis().toString()
    }

    override fun connectionAcquired(
        call: Call,
        connection: Connection
    ) {
        super.connectionAcquired(call, connection)

        if (!isEnabled) {
            return
        }

        // Any exception from reading the socket address is swallowed, and serverIp keeps its
        // previous value.
        try {
            metrics.serverIp = connection.socket().inetAddress.hostAddress
        } catch (e: Exception) {
            // ignore
        }


        // Incremented on every acquisition, whether the connection is new or taken from the pool.
        metrics.connectionReuseCount = metrics.connectionReuseCount + 1

        if (metrics.connectionReuseCount > 0) {
        }

        LogManager.logDebug(TAG) { "connectionAcquired: $debugInfo" }

        // Without a DNS phase the connection phase starts when the connection is acquired
        if (!dnsStarted) {
            metrics.connectionPhaseStartTime = SystemClock.uptimeMillis().toString()
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)

        if (!isEnabled) {
            return
        }

        metrics.dnsEndTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) {
            val sb = StringBuilder()
            // Each address is followed by a comma, so two addresses print as "a,b,".
            for (inetAddress in inetAddressList) {
                sb.append(inetAddress.hostAddress)
                sb.append(",")
            }
            "dnsEnd: ${debugInfo}, ip: [$sb]"
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)

        if (!isEnabled) {
            return
        }

        started = true
        dnsStarted = true

        val now = SystemClock.uptimeMillis().toString()

        // With DNS the connection phase starts here, and connectionAcquired then leaves it alone.
        metrics.connectionPhaseStartTime = now
        metrics.dnsStartTime = now
        LogManager.logDebug(TAG) { "dnsStart: ${debugInfo}" }
    }

    private fun record(call: Call) {

        // Example: a call on a pooled connection without DNS or connect still sets started at
        // requestHeadersStart, giving requestNotSent 0 and dnsSkipped 1.
        metrics.requestNotSent = if (started) 0 else 1
        metrics.dnsSkipped = if (dnsStarted) 0 else 1

        // Reporting runs on the IO dispatcher, off the OkHttp callback thread; the coroutine reads
        // the same metrics object rather than a snapshot.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            // Timeout statistics are reported only for calls that reached DNS, connect or request
            // headers.
            if (started) {
                val timeout = metrics.errorCode == 7

                NetworkTimeoutReporter.report(
                    timeout,
                    Protocol.HTTP_2.toString(),
                    4
                )
            }

            NetworkMetricsReporter.report(metrics)
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)

        if (!isEnabled) {
            return
        }

        // Overwrites the value set in requestHeadersEnd, so for calls with a body requestEndTime
        // marks the end of the body.
        metrics.requestEndTime = SystemClock.uptimeMillis().toString()
        metrics.requestBodySize = byteCount.toString()

        LogManager.logDebug(TAG) { "requestBodyEnd: $debugInfo" }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)

        if (!isEnabled) {
            return
        }

        // The header's presence alone sets the flag, whatever its value, and nothing in this class
        // clears it again.
        if (request.headers.get("SHOPEE_HTTP_DNS_MODE") != null) {
            metrics.httpDnsMode = 1
        }

        metrics.requestEndTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) { "requestHeadersEnd: ${debugInfo}" }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)

        if (!isEnabled) {
            return
        }

        started = true
        LogManager.logDebug(TAG) { "requestHeadersStart: $debugInfo" }

        metrics.requestStartTime = SystemClock.uptimeMillis().toString()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)

        if (!isEnabled) {
            return
        }

        // Replaces the header end time from responseHeadersEnd, so responseEndTime lands at the
        // body end when a body is read.
        metrics.responseEndTime = SystemClock.uptimeMillis().toString()
        metrics.responseBodySize = byteCount.toString()

        LogManager.logDebug(TAG) { "responseBodyEnd: ${debugInfo}, byteCount=$byteCount" }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)

        if (!isEnabled) {
            return
        }

        metrics.responseEndTime = SystemClock.uptimeMillis().toString()

        metrics.statusCode = response.code

        LogManager.logDebug(TAG) { "responseHeadersEnd: ${debugInfo}" }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)

        if (!isEnabled) {
            return
        }

        metrics.responseStartTime = SystemClock.uptimeMillis().toString()
        LogManager.logDebug(TAG) { "responseHeadersStart: $debugInfo" }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)

        if (!isEnabled) {
            return
        }

        metrics.tlsEndTime = SystemClock.uptimeMillis().toString()

        // The handshake text is added only when OkHttp supplies one; otherwise the message carries
        // an empty segment.
        val sb = StringBuilder()
        if (handshake != null) {
            sb.append(": ")
            sb.append(handshake)
        }

        LogManager.logDebug(TAG) { "secureConnectEnd, ${debugInfo}, ${sb}," }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)

        if (!isEnabled) {
            return
        }

        secureStarted = true

        metrics.tlsStartTime = SystemClock.uptimeMillis().toString()

        LogManager.logDebug(TAG) { "secureConnectStart: $debugInfo" }
    }

    companion object {
        private const val TAG = "NetworkMetricsEventListener"
    }
}
