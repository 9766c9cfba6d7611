/*
 * Runs an Android service that stands between an IOnlinePushManager, obtained from
 * SpearServiceLoader, and one client reached through Messengers. Client commands arrive as
 * Messages on a main-looper Handler, which dispatches on msg.what to helpers that read Bundle
 * extras and then call the push manager (connect, sync, send, mark read) or change the foreground
 * notification. In the other direction, onCreate registers the service as the manager's message,
 * state and error listener, and those callbacks forward events to clientMessenger. Push messages
 * that arrive while no client is known are queued in pendingMessages and flushed when a client
 * sends the query command, which also records its replyTo. onDestroy clears each listener only if
 * it still points at this service, then disconnects.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.google.gson.JsonSyntaxException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.IPushConnectErrorListener
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMessageListener
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_CONNECT
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_DISCONNECT
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_PUSH_READ
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_RECONNECT
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_SET_PUSH_SERVICE_NOTIFY
import com.dalveren.foody.push.service.EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE
import com.google.gson.JsonObject
import push.message.PushMessageFactory
import push.message.cmdNameOf
import com.google.gson.reflect.TypeToken
import reporting.ErrorReporter
import java.util.ArrayList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Implements the three push-manager listener interfaces so that onCreate can register this
 * instance for message, connection-state and connect-error callbacks.
 */
class PushMessageDaemonService : Service(), IPushMessageListener,
    IPushConnectionStateListener, IPushConnectErrorListener {

    companion object

    /**
     * Assigned in onCreate, which Android calls before onBind. Every bind returns this messenger's
     * binder, so all bound clients share one command handler.
     */
    private lateinit var mServiceMessenger: Messenger

    @Volatile
    private var clientMessenger: Messenger? = null

    /**
     * Can be null if the loader returns no implementation. Every use goes through a safe call, so
     * in that case commands and lifecycle steps do nothing.
     */
    private val pushManager: IOnlinePushManager? =
        SpearServiceLoader.getService(IOnlinePushManager::class.java)

    /**
     * Set when startForeground throws ForegroundServiceStartNotAllowedException on API 31 and
     * above. It is cleared at the start of each safelyStartForeground call and read when the app
     * reports a state change.
     */
    private var foregroundStartDenied = false

    /**
     * Unbounded lock-free queue of raw message strings. onPushMessageReceived offers to it while
     * clientMessenger is null, and processQueryCommand drains it.
     */
    private val pendingMessages: Queue<String> = ConcurrentLinkedQueue<String>()

    /**
     * Bound to the main looper, so every command helper runs on the main thread, one message at a
     * time, in arrival order.
     */
    private val mClientCmdHandler = object : Handler(
        Looper.getMainLooper()
    ) {
        override fun handleMessage(msg: Message) {
            val pushCmd = msg.what
            LogManager.logDebug("Push#PushMessageDaemonService") {
                "[handleMessage] ${cmdNameOf(pushCmd)}"
            }
            // A what value that matches none of these branches is logged and otherwise ignored.
            if (pushCmd == COMMAND_SYNC_REQUEST_MESSAGE.value) {
                processSyncCommand(msg)
            } else if (pushCmd == COMMAND_CLIENT_UPLOAD_MESSAGE.value) {
                processSendCommand(msg)
            } else if (pushCmd == COMMAND_SET_PUSH_SERVICE_NOTIFY.value) {
                processNotifyCommand(msg)
            } else if (pushCmd == COMMAND_QUERY_CACHE_MESSAGE.value) {
                processQueryCommand(msg)
            } else if (pushCmd == COMMAND_GET_CONNECTION_STATE_REQUEST.value) {
                // Answers with the manager's current state. onPushConnectionStateChanged drops the
                // reply if no client has been recorded yet.
                val state: Int? = pushManager?.state
                state?.let { onPushConnectionStateChanged(it) }
            } else if (pushCmd == COMMAND_RECONNECT.value ||
                pushCmd == COMMAND_CONNECT.value || pushCmd == COMMAND_DISCONNECT.value
            ) {
                // All three commands share one helper, which tells them apart again by msg.what.
                processConnectCommand(msg)
            } else if (pushCmd == COMMAND_PUSH_READ.value) {
                processPushReadCommand(msg)
            } else if (pushCmd == COMMAND_APP_STATE_CHANGED.value) {
                processAppStateChangedCommand(msg)
            }
        }
    }

    @MainThread
    private fun processAppStateChangedCommand(msg: Message) {
        // Message.getData never returns null, and a missing key reads as 0, so the elvis return
        // does not fire in practice and 0 simply takes no action.
        val appState = msg.data?.getInt("param_app_state") ?: return
        LogManager.logDebug("Push#PushMessageDaemonService") {
            "receive app state changed message from main process. appState=$appState"
        }
        // Only the value 1 (logged as foreground) matters here, and only after an earlier start
        // was refused, so repeated foreground reports do not restart the notification.
        if (appState == 1 && foregroundStartDenied) {
            LogManager.logWarning("Push#PushMessageDaemonService") {
                "on foreground. need to start foreground again."
            }
            safelyStartForeground()
        }
    }

    private fun processConnectCommand(msg: Message) {
        // The URL is applied before connect, disconnect or reconnect, so the call uses it. Without
        // the key, the manager keeps its previous URL.
        val url = msg.data.getString("param_url")
        url?.let { pushManager?.url = it }
        if (msg.what == COMMAND_CONNECT.value) {
            pushManager?.connect()
        } else if (msg.what == COMMAND_DISCONNECT.value) {
            pushManager?.disconnect()
        } else if (msg.what == COMMAND_RECONNECT.value) {
            pushManager?.reconnect()
        }
    }

    private fun processNotifyCommand(msg: Message) {
        val title = msg.data?.getString("param_notify_title")
        val body = msg.data?.getString("param_notify_content")
        // arg1 is used as the small-icon resource id, and missing texts become empty strings.
        showForegroundNotification(msg.arg1, title ?: "", body ?: "")
    }

    private fun processPushReadCommand(msg: Message) {
        val pushItemStr = msg.data?.getString("param_push_read_items")

        if (pushItemStr.isNullOrBlank()) {
            LogManager.logVerbose("Push#PushMessageDaemonService") {
                "[processPushReadCommand] didn't got pushItemStr"
            }
            return
        }

        // The JSON is expected to be an array of PushItem. Any parse exception logs at verbose
        // level and ends the command without telling the client.
        val parcelableArray: List<PushItem>? = try {
            Gsons.instance.default.fromJson(pushItemStr, object : TypeToken<List<PushItem>>() {}.type)
        } catch (e: Exception) {
            LogManager.logVerbose("Push#PushMessageDaemonService") {
                "[processPushReadCommand] error:$e"
            }
            return
        }

        // Also catches a null result from Gson, and a JSON array of length zero.
        if (parcelableArray.isNullOrEmpty()) {
            LogManager.logVerbose("Push#PushMessageDaemonService") {
                "[processPushReadCommand] parcelableArray is empty"
            }
            return
        }

        // filterIsInstance removes null elements, which Gson yields for JSON null entries. For
        // example, [{...}, null] becomes a one-item ArrayList.
        val pushItemArray = ArrayList(parcelableArray.filterIsInstance<PushItem>())
        val result = pushManager?.reqPushRead(pushItemArray)
        // In debug mode each item is listed, for example "(12,1), (13,0)". Otherwise only the
        // count is logged, under the "seq=" label.
        if (AppContextHolder.isDebugMode()) {
            LogManager.logDebug("Push#PushMessageDaemonService") {
                val arrayStr = pushItemArray.joinToString { "(${it.seq_id},${it.read_type})" }
                "[processPushReadCommand] seq=${pushItemArray.size} result=$result array=$arrayStr"
            }
        } else {
            LogManager.logWarning("Push#PushMessageDaemonService") {
                "[processPushReadCommand] seq=${pushItemArray.size} result=$result"
            }
        }
    }

    private fun processQueryCommand(msg: Message) {
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[processQueryCommand] sendQueueSize: ${pendingMessages.size}"
        }

        // Whatever replyTo holds replaces the client, including null. With null, each polled
        // message reaches sendPushPacketToMainProcess, which logs and returns, so the queue is
        // emptied either way.
        clientMessenger = msg.replyTo

        if (pendingMessages.size > 0) {
            // The loop peeks until the queue is empty, so a message offered from another thread
            // during the drain is sent as well.
            while (pendingMessages.peek() != null) {
                val message = pendingMessages.poll()
                message?.let { sendPushPacketToMainProcess(it) }
            }
        }

        // After the backlog is flushed, the current connection state is pushed so the new client
        // starts with it.
        val state: Int? = pushManager?.state
        state?.let { onPushConnectionStateChanged(it) }
    }

    private fun processSendCommand(msg: Message) {
        // arg1 carries the command type that is handed to send together with the parsed object.
        val cmdType = msg.arg1
        val data = msg.data ?: return
        val jsonObjectString = data.getString("param_data_content", "")
        if (jsonObjectString.isNullOrEmpty()) {
            return
        }

        // Only JsonSyntaxException is caught here. It is logged and reported, and nothing is sent.
        try {
            val jsonObject = Gsons.instance.default.fromJson(jsonObjectString, JsonObject::class.java)
            pushManager?.send(cmdType, jsonObject)
        } catch (e: JsonSyntaxException) {
            LogManager.logDebug("Push#PushMessageDaemonService") {
                e.message.toString()
            }
            ErrorReporter.report(e)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onBind]"
        }
        return mServiceMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onCreate] initForeground here"
        }

        // Starts foreground first. The messenger and listeners are set up afterwards even if the
        // start was refused.
        safelyStartForeground()
        mServiceMessenger = Messenger(mClientCmdHandler)
        // Listeners are registered after mServiceMessenger exists. Callbacks that come before any
        // client query are queued or dropped according to clientMessenger.
        pushManager?.pushMessageListener = this
        pushManager?.pushConnectionStateListener = this
        pushManager?.pushConnectErrorListener = this
    }

    override fun onDestroy() {
        super.onDestroy()
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onDestroy]"
        }
        // Each listener is cleared only if it still equals this service, so a listener registered
        // by another party is left in place.
        if (pushManager?.pushMessageListener == this) {
            pushManager?.pushMessageListener = null
        }
        if (pushManager?.pushConnectionStateListener == this) {
            pushManager?.pushConnectionStateListener = null
        }
        if (pushManager?.pushConnectErrorListener == this) {
            pushManager?.pushConnectErrorListener = null
        }
        // The connection is closed whenever the service is destroyed, whether or not a client is
        // still bound.
        pushManager?.disconnect()
    }

    override fun onPushConnectError(errorCode: Int?, errorMsg: String?) {
        // Built by PushMessageFactory and sent through safeSendRemoteMessage, which sends nothing
        // when there is no client.
        val message: Message = PushMessageFactory.connectErrorMessage(errorCode, errorMsg)
        safeSendRemoteMessage(message)
    }

    override fun onPushConnectionStateChanged(state: Int) {
        if (clientMessenger == null) return

        val message = PushMessageFactory.connectionStateResponse(state)
        safeSendRemoteMessage(message)
    }

    override fun onPushMessageReceived(message: String) {
        if (clientMessenger == null) {
            LogManager.logWarning("Push#PushMessageDaemonService") {
                "[onPushMessageReceived] mClientMessenger is null"
            }
            // keep the message until a client queries, and start the stub service
            pendingMessages.offer(message)
            // A failure to start the service is only logged. The message stays queued either way.
            try {
                val stubActivityIntent = Intent(this@PushMessageDaemonService, PushStubService::class.java)
                startService(stubActivityIntent)
            } catch (e: Exception) {
                LogManager.logInfo("Push#PushMessageDaemonService") {
                    "startService exception ${e.message}"
                }
            }
            return
        }

        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onPushMessageReceived] send to main ${message.length} bytes"
        }
        sendPushPacketToMainProcess(message)
    }

    override fun onRebind(intent: Intent?) {
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onRebind]"
        }
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogManager.logWarning("Push#PushMessageDaemonService") { "[onStartCommand]" }
        // An intent carrying a Message under "notification" updates the notification. Any other
        // start, including a null intent after a restart, retries the foreground start.
        val message = intent?.getParcelableExtra<Message>("notification")
        if (message != null) {
            processNotifyCommand(message)
        } else {
            safelyStartForeground()
        }
        // Returns the base Service result for these flags, so restart behaviour is not changed.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogManager.logWarning("Push#PushMessageDaemonService") {
            "[onUnbind]"
        }
        // From now on, incoming pushes are queued. Returning true makes the system call onRebind
        // when a client binds again.
        clientMessenger = null
        return true
    }

    private fun processSyncCommand(msg: Message) {
        val data = msg.data
        if (data != null) {
            // seqId is required for a sync. A missing channel or count reads as 0 and is passed on
            // as is.
            val seqId = data.getString("seqId")
            val channel = data.getInt("channel")
            val count = data.getInt("count")
            seqId?.let { pushManager?.sync(it, channel, count) }
        }
    }

    private fun safeSendRemoteMessage(message: Message) {
        try {
            // A null client turns the send into a no-op. A RemoteException, such as a dead client
            // process, is logged and reported, not thrown.
            clientMessenger?.send(message)
        } catch (e: RemoteException) {
            LogManager.logInfo("Push#PushMessageDaemonService") {
                "[safeSendRemoteMessage] ${e.message}"
            }
            ErrorReporter.report(e)
        }
    }

    @MainThread
    private fun safelyStartForeground() {
        // Reset first, so the flag reflects only the outcome of this attempt.
        foregroundStartDenied = false
        val sdkInt = Build.VERSION.SDK_INT
        // Channels exist only from API 26. This method and showForegroundNotification register the
        // same channel id with different importance levels.
        if (sdkInt >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "PushMessageService",
                "PushMessageService",
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManagerService = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManagerService.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(
            this,
            "PushMessageService"
        )

        val notification = builder.build()
        // ForegroundServiceStartNotAllowedException exists only from API 31, so the catch is
        // limited to that branch. Below it, any exception from startForeground propagates.
        if (sdkInt >= Build.VERSION_CODES.S) {
            try {
                // Uses the same notification id, 100, as showForegroundNotification, so whichever
                // call runs last decides what the ongoing notification shows.
                startForeground(100, notification)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                foregroundStartDenied = true
                LogManager.logInfo("Push#PushMessageDaemonService") {
                    "start foreground error. ${e.message}"
                }
                ErrorReporter.report(e)
            }
        } else {
            startForeground(100, notification)
        }
    }

    private fun sendPushPacketToMainProcess(jsonObjectString: String) {
        // Callers have already checked the client. This second check covers the drain in
        // processQueryCommand.
        if (clientMessenger == null) {
            LogManager.logWarning("Push#PushMessageDaemonService") {
                "[sendPushPacketToMainProcess] mClientMessenger is null"
            }
            return
        }
        val message = PushMessageFactory.pushPacketMessage(jsonObjectString)
        safeSendRemoteMessage(message)
    }

    private fun showForegroundNotification(iconId: Int, title: String?, content: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "PushMessageService",
                "PushMessageService",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManagerService = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManagerService.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(
            this,
            "PushMessageService"
        )
        builder.setSmallIcon(iconId)
        builder.setContentTitle(title)
        builder.setContentText(content)

        // Calling startForeground again with id 100 replaces the content of the existing
        // notification and keeps the service in the foreground. Unlike safelyStartForeground, an
        // exception here is not caught.
        startForeground(100, builder.build())
    }

}
