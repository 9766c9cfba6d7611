/*
 * Forwards each OkHttp call event it overrides to every listener in eventListeners, one after
 * another in list order. Each delivery has its own try/catch that passes any Throwable to
 * NonFatalExceptionHandler.handle, so a failing listener does not stop the rest. An outer
 * runCatching keeps anything else from reaching the OkHttp thread that fired the event. Callbacks
 * not overridden here keep the base EventListener behaviour and are not forwarded.
 */
package com.dalveren.luban.common.network

import com.dalveren.luban.threads.NonFatalExceptionHandler
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * As a singleton it is one shared registry: every client given this object as its listener feeds
 * the same eventListeners, so listeners that track progress must key their state on the Call
 * argument.
 */
object OkHttpEventListenerWrapper : EventListener() {

    /**
     * Dispatch iterates a snapshot of this list, so adding or removing listeners during dispatch,
     * even from inside a callback, cannot throw ConcurrentModificationException. A listener added
     * mid-dispatch first sees the next event. Every write copies the backing array, which suits
     * rare registration and frequent reads. Duplicates are allowed, so a listener added twice gets
     * each event twice. The default lazy is synchronized, so a first access from two threads still
     * yields one list.
     */
    val eventListeners: CopyOnWriteArrayList<EventListener> by lazy {
        CopyOnWriteArrayList()
    }

    override fun callEnd(call: Call) {
        // Outer guard for throws the inner catch cannot absorb, including one from
        // NonFatalExceptionHandler.handle itself. In that case the remaining listeners miss this event,
        // but nothing reaches OkHttp.
        runCatching {
            // With listeners [A, B, C], if B throws, A and C still receive callEnd and B's
            // Throwable goes to the handler.
            eventListeners.forEach {
                try {
                    it.callEnd(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * The same ioe instance is handed to every listener. This method only passes it on and neither
     * handles nor rethrows it.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.callFailed(call, ioe)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * Every forwarding method below repeats this pattern, so a change to error handling must be
     * made in each of them.
     */
    override fun callStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.callStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * protocol is passed through unchanged, null included.
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.connectEnd(call, inetSocketAddress, proxy, protocol)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * protocol may be null here too and is forwarded as is, along with the failure ioe.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * With a proxy, inetSocketAddress is passed on exactly as OkHttp supplied it.
     */
    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.connectStart(call, inetSocketAddress, proxy)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * The same Connection object goes to every listener.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.connectionAcquired(call, connection)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * Connection is passed on as given; nothing here tracks acquire and release pairs.
     */
    override fun connectionReleased(call: Call, connection: Connection) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.connectionReleased(call, connection)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * Every listener receives the same inetAddressList reference.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.dnsEnd(call, domainName, inetAddressList)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * domainName is passed through as given.
     */
    override fun dnsStart(call: Call, domainName: String) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.dnsStart(call, domainName)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * byteCount is passed on unchanged, so a zero-length body reports zero.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.requestBodyEnd(call, byteCount)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    override fun requestBodyStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.requestBodyStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * The Request object is shared by all listeners.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.requestHeadersEnd(call, request)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    override fun requestHeadersStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.requestHeadersStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * byteCount is forwarded exactly as OkHttp reports it.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.responseBodyEnd(call, byteCount)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    override fun responseBodyStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.responseBodyStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * The Response object is shared by all listeners.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.responseHeadersEnd(call, response)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    override fun responseHeadersStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.responseHeadersStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * handshake is nullable and is forwarded as is, without any null check here.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.secureConnectEnd(call, handshake)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }

    /**
     * Exceptions from listeners are caught here as well, so a TLS-related listener failure is
     * reported and never aborts the connection.
     */
    override fun secureConnectStart(call: Call) {
        runCatching {
            eventListeners.forEach {
                try {
                    it.secureConnectStart(call)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
        }
    }
}
