/*
 * Keeps one OkHttp WebSocket push connection and tracks its state as an integer: 1 is
 * disconnected, 2 is connecting and 3 is connected. connect opens a WebSocketWrapper whose
 * listener moves that state and hands each non-empty text frame to onMessageDispatch in a new
 * coroutine. Each connect and disconnect increments a shared counter, and every listener callback
 * and delayed reconnect compares its captured id with that counter, so work from an older attempt
 * does nothing. Abnormal closes and most failures schedule a reconnect after an interval from
 * ReconnectIntervalManager. State changes reach the listener on the main dispatcher, and every
 * send goes through the current wrapper.
 */
package com.dalveren.foody.push.core

import app.threading.HandlerDispatchers
import com.google.gson.JsonSyntaxException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.push.core.message.PushClientRequest
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushReadRequest
import com.dalveren.foody.push.core.message.PushSyncRequest
import com.dalveren.foody.push.core.message.toJson
import com.google.gson.JsonObject
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import reporting.ErrorReporter as ErrorReportHelper

@SpearImpl
class WssOnlinePushManagerImpl : IOnlinePushManager {

    override var pushConnectionStateListener: IPushConnectionStateListener? = null
    override var pushConnectErrorListener: IPushConnectErrorListener? = null
    override var pushMessageListener: IPushMessageListener? = null
    override var httpClient: OkHttpClient? = null
    override var url: String? = null

    /**
     * Attempt counter. connect takes the new value as the attempt's id, and disconnect bumps it so
     * all older callbacks become stale. For example, connect gives id 1 and disconnect makes the
     * counter 2, so a late onFailure for id 1 sees 1 != 2 and returns.
     */
    @Volatile
    private var mReqCount = 0

    @Volatile
    private var mWssClient: WebSocketWrapper? = null

    // 1 = disconnect, 2 = connecting, 3 = connected
    @Volatile
    private var mState: Int = 1
        /**
         * Only a real change is logged, but the listener is notified on every assignment. Setting
         * the same value again, such as disconnect while already disconnected, still sends that
         * value to the listener.
         */
        private set(value) {
            if (field != value) {
                val oldState = field
                field = value
                logDebug(TAG) {
                    "[setState] ${printState(oldState)} => ${printState(value)}"
                }
            }
            GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
                pushConnectionStateListener?.onPushConnectionStateChanged(value)
            }
        }

    // the interval to reconnect
    private val reconnectIntervalManager = ReconnectIntervalManager()

    @Synchronized
    override fun connect() {
        // Without a client or url, connect returns quietly and the state stays disconnected.
        val client = httpClient ?: return
        val endPoint = url ?: return
        // A new attempt starts only from the disconnected state. That is why reconnect calls
        // disconnect first.
        if (mState != 1) {
            logDebug(TAG) {
                "[connect] cancel by state: ${printState(mState)}"
            }
            return
        }

        // The listener below captures this id and uses it to decide whether each of its callbacks
        // is still current.
        val reqId = ++mReqCount
        mState = 2

        logDebug(TAG) {
            "[connect][id=$reqId] url=$url"
        }

        mWssClient = WebSocketWrapper(client, endPoint, object : WebSocketListener() {

            // True once disconnect or a later connect has moved the counter past this attempt's
            // id.
            private fun isExpire(): Boolean {
                return reqId != mReqCount
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                // mark reconnect success
                reconnectIntervalManager.markReconnectSuccess()
                // markReconnectSuccess runs before the expiry check, so it also runs when a stale
                // socket opens.
                synchronized(this@WssOnlinePushManagerImpl) {
                    if (isExpire()) {
                        logDebug(TAG) {
                            "[onOpen][id=$reqId] expire"
                        }
                        return
                    }
                    logWarning(TAG) {
                        "[onOpen][id=$reqId] connected"
                    }
                    mState = 3
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                // 此处对空字符串做异常数据过滤
                if (text.isEmpty()) {
                    logVerbose(TAG) {
                        "[onMessage] null"
                    }
                    return
                }
                logDebug(TAG) {
                    "[onMessage] $text"
                }
                // Parsing and dispatch happen outside the socket callback, with one coroutine per
                // message.
                GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
                    onMessageDispatch(text)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                synchronized(this@WssOnlinePushManagerImpl) {
                    // The socket is cancelled before the expiry check, so a stale socket is torn
                    // down too.
                    webSocket.cancel()
                    if (isExpire()) {
                        logDebug(TAG) {
                            "[onClosing][id=$reqId] expire"
                        }
                        return
                    }
                    mWssClient = null
                    mState = 1
                    // 1000 is the WebSocket normal-closure code. Any other code schedules a
                    // reconnect for this attempt.
                    if (code != 1000) {
                        logVerbose(TAG) {
                            "[onClosing][id=$reqId] reconnect, code=$code reason=$reason"
                        }
                        autoReconnect(reqId)
                    } else {
                        logWarning(TAG) {
                            "[onClosing][id=$reqId] normal"
                        }
                    }
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                synchronized(this@WssOnlinePushManagerImpl) {
                    if (isExpire()) {
                        logDebug(TAG) {
                            "[onFailure][id=$reqId] expire"
                        }
                        return
                    }
                    // The code is null when no HTTP response exists, such as on a network error.
                    // Null falls to the else branch, so it reports the error and reconnects.
                    val code = response?.code
                    logInfo(TAG) {
                        "[onFailure][id=$reqId] code=$code msg=${t.message}"
                    }

                    mWssClient = null
                    mState = 1
                    // Both 401 and 200 leave the state disconnected with no reconnect. Only 200 is
                    // also commented as having no error callback.
                    when (code) {
                        401 -> {
                            logDebug(TAG) {
                                "[onFailure] unauthorized"
                            }
                        }
                        200 -> {
                            // no error callback and no reconnect for http 200
                        }
                        else -> {
                            GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
                                pushConnectErrorListener?.onPushConnectError(code, t.message)
                            }
                            logWarning(TAG) {
                                "[onFailure][id=$reqId] reconnect"
                            }
                            autoReconnect(reqId)
                        }
                    }
                }
            }
        })
    }

    @Synchronized
    override fun disconnect() {
        logDebug(TAG) {
            "[disconnect][id=$mReqCount]"
        }
        // This bump expires the current attempt's listener and any pending autoReconnect before
        // the socket is cancelled.
        mReqCount++
        mWssClient?.cancel()
        mWssClient = null
        mState = 1
    }

    override fun setReconnectIntervals(intervals: Array<Long>) {
        // The array is passed to the manager as given.
        reconnectIntervalManager.reconnectIntervals = intervals
    }

    fun onMessageDispatch(jsonObjString: String) {
        try {
            val jsonObject = Gsons.DEFAULT.fromJson(jsonObjString, JsonObject::class.java)
            // A null parse result or a missing "type" field ends dispatch silently. A non-numeric
            // type string throws NumberFormatException, which is caught below.
            val type = jsonObject?.get("type")?.asInt ?: return
            logDebug(TAG) {
                "[onMessageDispatch] type=$type"
            }
            // Types 1 and 3 both forward the raw JSON string unchanged, and all other types are
            // dropped.
            when (type) {
                1 -> {
                    pushMessageListener?.onPushMessageReceived(jsonObjString)
                }
                3 -> {
                    pushMessageListener?.onPushMessageReceived(jsonObjString)
                }
            }
        } catch (e: JsonSyntaxException) {
            logDebug(TAG) {
                "[onMessageDispatch] error: ${e.message}"
            }
            ErrorReportHelper.report(e)
        } catch (e: NumberFormatException) {
            logDebug(TAG) {
                "[onMessageDispatch] error: ${e.message}"
            }
            ErrorReportHelper.report(e)
        }
    }

    /**
     * disconnect resets the state to 1 so that connect's state check passes. connect then starts a
     * fresh attempt, so a call from id 3 ends with the counter at 5.
     */
    @Synchronized
    override fun reconnect() {
        disconnect()
        connect()
    }

    override fun reqPushRead(pushItems: List<PushItem>): Boolean {
        if (pushItems.isNullOrEmpty()) {
            logVerbose(TAG) {
                "[reqPushRead] list empty"
            }
            return false
        }
        // Any exception from building the request or sending it is logged and turns into a false
        // result.
        val r = runCatching {
            send(PushReadRequest.build(pushItems).toJson())
        }
        if (r.isFailure) {
            logInfo(TAG) {
                "[reqPushRead] ack push ids fail due to:\n${r.exceptionOrNull()}"
            }
        }
        return r.getOrNull() ?: false
    }

    override fun send(string: String): Boolean {
        // Returns false when there is no current wrapper, for example before connect or after a
        // close or failure.
        return mWssClient?.send(string) ?: false
    }

    override fun sync(seqId: String, channel: Int, count: Int) {
        // The current time in milliseconds, as a string, is the request constructor's argument.
        // The other send method does the same.
        val nowTime = System.currentTimeMillis().toString()
        val request = PushSyncRequest(nowTime).apply {
            data.seq_id = seqId
            data.channel = channel
            data.body.count = count
        }
        sync(request)
    }

    override fun send(channelId: Int, jsonObject: JsonObject): Boolean {
        val pushClientRequest =
            PushClientRequest(System.currentTimeMillis().toString()).apply {
                data.channel = channelId
                data.body = jsonObject
            }
        val json = Gsons.DEFAULT.toJson(pushClientRequest)
        return send(json)
    }

    override val state get() = mState

    /**
     * The result of send is discarded, so a sync made with no open socket is lost without notice.
     */
    private fun sync(pushSyncRequest: PushSyncRequest) {
        val json = Gsons.DEFAULT.toJson(pushSyncRequest)
        send(json)
    }

    private fun autoReconnect(reqId: Int) {
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            // The interval is read when the coroutine starts, before the wait.
            val interval = reconnectIntervalManager.getReconnectInterval()
            logWarning(TAG) {
                "[autoReconnect] after $interval ms"
            }
            delay(interval)
            synchronized(this@WssOnlinePushManagerImpl) {
                // This checks again after the delay, under the lock. If disconnect or reconnect
                // ran during the wait, the counter has moved and this reconnect is dropped. For
                // example, id 3 waits, a manual reconnect raises the counter to 5, and 3 != 5 ends
                // it.
                if (reqId != mReqCount) {
                    logDebug(TAG) {
                        "[autoReconnect] expire"
                    }
                    return@launch
                }
                logWarning(TAG) {
                    "[autoReconnect] reconnecting"
                }
                // reconnect is called while this lock is held. That works because Kotlin's
                // synchronized lock is reentrant for the same thread.
                reconnect()
            }
        }
    }

    /**
     * Any value other than 2 or 3 prints as "disconnect".
     */
    private fun printState(state: Int) =
        when (state) {
            2 -> "connecting"
            3 -> "connected"
            else -> "disconnect"
        }

    companion object {
        private const val TAG = "Push#WssOnlinePushManager"
    }
}
