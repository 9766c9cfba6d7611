/*
 * Wraps an OkHttp WebSocket and hands itself, not the inner socket, to the listener in every
 * callback. Constructing it opens the connection at once with itself as OkHttp's listener. Sends,
 * close, queue size and request pass straight through. onClosing, onClosed and onFailure each
 * clear the listener before forwarding, so only the first terminal event reaches it. cancel also
 * detaches the listener, so nothing is forwarded afterwards.
 */
package com.dalveren.foody.push.core

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

internal class WebSocketWrapper(
    httpClient: OkHttpClient, wsUrl: String, listener: WebSocketListener? = null
) : WebSocket, WebSocketListener() {

    /**
     * Volatile so a clear made on one thread is seen by callbacks running on another.
     */
    @Volatile
    var webSocketListener: WebSocketListener? = listener

    /**
     * Declared after webSocketListener, so the listener is already assigned when newWebSocket
     * starts connecting and can deliver callbacks.
     */
    private val mWssClient: WebSocket = httpClient.newWebSocket(Request.Builder().url(wsUrl).build(), this)

    override fun cancel() {
        webSocketListener = null
        mWssClient.cancel()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        webSocketListener?.also {
            webSocketListener = null
            it.onClosed(this, code, reason)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocketListener?.also {
            webSocketListener = null
            it.onClosing(this, code, reason)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        webSocketListener?.also {
            webSocketListener = null
            it.onFailure(this, t, response)
        }
    }

    override fun queueSize(): Long {
        return mWssClient.queueSize()
    }

    override fun send(text: String): Boolean {
        return mWssClient.send(text)
    }

    override fun send(bytes: ByteString): Boolean {
        return mWssClient.send(bytes)
    }

    override fun close(code: Int, reason: String?): Boolean {
        return mWssClient.close(code, reason)
    }

    override fun request(): Request {
        return mWssClient.request()
    }

    /**
     * Unlike terminal events, messages and open keep the listener attached.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        webSocketListener?.also {
            it.onMessage(this, text)
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        webSocketListener?.also {
            it.onOpen(this, response)
        }
    }
}
