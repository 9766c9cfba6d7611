/*
 * Builds one EventListenerProxy for every OkHttp call. The proxy runs the base EventListener hook
 * and then hands the same event to a per-call listener made from each supplied factory, in list
 * order. Before building it, create asks the Cronet service whether that call is taken by Cronet;
 * if so, the proxy gets a null list and forwards nothing. The only work the proxy does on its own
 * is in callStart, which stamps queue start times on the request's HttpRequestTag, and that
 * happens whether or not Cronet took the call.
 */
package com.dalveren.foody.driver.network

import android.os.SystemClock
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.foody.kit.common.LazyFactory
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import app.logging2.LogManager
import app.services.SpearServiceLoader
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import app.init.named.HttpRequestTag

/**
 * Creates an [EventListener] per call that forwards events to the listeners of the given
 * factories, unless the call is handled by Cronet.
 */
class AppEventListenerFactory(
  val listeners: List<EventListener.Factory>?
) : EventListener.Factory {

  /**
   * A null list turns off forwarding, while the base EventListener calls still run. Each hook
   * visits the listeners in list order, so an exception thrown by one listener skips the ones
   * after it and reaches whoever called the hook.
   */
  class EventListenerProxy(
    val listeners: List<EventListener>?
  ) : EventListener() {

    companion object {
      private const val TAG = "EventListenerProxy"
    }

    override fun callEnd(call: Call) {
      super.callEnd(call)
      listeners?.forEach {
        it.callEnd(call)
      }
    }

    override fun callFailed(call: Call, ioe: IOException) {
      super.callFailed(call, ioe)
      listeners?.forEach {
        it.callFailed(call, ioe)
      }
    }

    /**
     * The times are stamped before the listeners run, so a listener's callStart can already read
     * them. Two clocks are recorded: wall-clock time, and SystemClock uptime, which does not move
     * when the system clock is changed. A request without an HttpRequestTag is left untouched and
     * only gets forwarded.
     */
    override fun callStart(call: Call) {
      super.callStart(call)
      call.request().tag(HttpRequestTag::class.java)?.let {
        it.queueStartTime = System.currentTimeMillis()
        it.queueStartUptime = SystemClock.uptimeMillis()
        LogManager.logDebug(tag = TAG) { "callStart() >>> update queueStartTime:${it.queueStartTime} url: ${call.request().url}" }
      }
      listeners?.forEach {
        it.callStart(call)
      }
    }

    override fun connectEnd(
      call: Call,
      inetSocketAddress: InetSocketAddress,
      proxy: Proxy,
      protocol: Protocol?
    ) {
      super.connectEnd(call, inetSocketAddress, proxy, protocol)
      listeners?.forEach {
        it.connectEnd(call, inetSocketAddress, proxy, protocol)
      }
    }

    override fun connectFailed(
      call: Call,
      inetSocketAddress: InetSocketAddress,
      proxy: Proxy,
      protocol: Protocol?,
      ioe: IOException
    ) {
      super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
      listeners?.forEach {
        it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
      }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
      super.connectStart(call, inetSocketAddress, proxy)
      listeners?.forEach {
        it.connectStart(call, inetSocketAddress, proxy)
      }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
      super.connectionAcquired(call, connection)
      listeners?.forEach {
        it.connectionAcquired(call, connection)
      }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
      super.connectionReleased(call, connection)
      listeners?.forEach {
        it.connectionReleased(call, connection)
      }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
      super.dnsEnd(call, domainName, inetAddressList)
      listeners?.forEach {
        it.dnsEnd(call, domainName, inetAddressList)
      }
    }

    override fun dnsStart(call: Call, domainName: String) {
      super.dnsStart(call, domainName)
      listeners?.forEach {
        it.dnsStart(call, domainName)
      }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
      super.requestBodyEnd(call, byteCount)
      listeners?.forEach {
        it.requestBodyEnd(call, byteCount)
      }
    }

    override fun requestBodyStart(call: Call) {
      super.requestBodyStart(call)
      listeners?.forEach {
        it.requestBodyStart(call)
      }
    }

    override fun requestFailed(call: Call, ioe: IOException) {
      super.requestFailed(call, ioe)
      listeners?.forEach {
        it.requestFailed(call, ioe)
      }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
      super.requestHeadersEnd(call, request)
      listeners?.forEach {
        it.requestHeadersEnd(call, request)
      }
    }

    override fun requestHeadersStart(call: Call) {
      super.requestHeadersStart(call)
      listeners?.forEach {
        it.requestHeadersStart(call)
      }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
      super.responseBodyEnd(call, byteCount)
      listeners?.forEach {
        it.responseBodyEnd(call, byteCount)
      }
    }

    override fun responseBodyStart(call: Call) {
      super.responseBodyStart(call)
      listeners?.forEach {
        it.responseBodyStart(call)
      }
    }

    override fun responseFailed(call: Call, ioe: IOException) {
      super.responseFailed(call, ioe)
      listeners?.forEach {
        it.responseFailed(call, ioe)
      }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
      super.responseHeadersEnd(call, response)
      listeners?.forEach {
        it.responseHeadersEnd(call, response)
      }
    }

    override fun responseHeadersStart(call: Call) {
      super.responseHeadersStart(call)
      listeners?.forEach {
        it.responseHeadersStart(call)
      }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
      super.secureConnectEnd(call, handshake)
      listeners?.forEach {
        it.secureConnectEnd(call, handshake)
      }
    }

    override fun secureConnectStart(call: Call) {
      super.secureConnectStart(call)
      listeners?.forEach {
        it.secureConnectStart(call)
      }
    }
  }

  private val cronetServiceLazy = LazyFactory.create {
    SpearServiceLoader.getService(ICronetService::class.java)
  }

  /**
   * Read through the LazyFactory delegate built from the loader block above. If the service is
   * null, no call is ever treated as taken by Cronet.
   */
  private val cronetService: ICronetService? by cronetServiceLazy

  /**
   * The ?. together with == true turns a missing service, or a false answer, into false.
   */
  private fun isTakenByCronet(call: Call): Boolean {
    return cronetService?.isTakenByCronet(call) == true
  }

  /**
   * Example: with factories [A, B] and a call that Cronet does not take, A.create(call) and then
   * B.create(call) run, and the proxy forwards to both. If Cronet takes the call, neither
   * factory's create runs and the proxy forwards to none. A null factory list also gives a proxy
   * with no listeners.
   */
  override fun create(call: Call): EventListener {
    val isTakenByCronet = isTakenByCronet(call)
    val inner = if (isTakenByCronet) null else listeners?.map { it.create(call) }
    return EventListenerProxy(inner)
  }
}
