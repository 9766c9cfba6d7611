/*
 * Bridges app code to a push daemon service that it reaches through a Messenger. init stores the
 * context and registers for offline messages and foreground changes. bindService then starts and
 * binds the daemon, and once connected every outgoing request goes through safeSendRemoteMessage.
 * Replies arrive on mClientMessenger on the main looper, where push packets are parsed on the IO
 * dispatcher, filtered and fanned out to listeners, while connection state and errors go straight
 * to their listeners. A watchdog and a delayed relaunch on mHandler keep retrying the binding
 * until a Messenger is obtained.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optInt
import com.dalveren.android.base.common.gson.safelyFromJsonElementType
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.push.core.IPushConnectErrorListener
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.core.message.PushSyncResponse
import push.message.PassThroughPushFilter
import push.message.PushMessageFactory
import push.message.PushMessageWithSource
import push.message.cmdNameOf
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.json.parseJsonTree
import app.threading.HandlerDispatchers
import app.services.SpearServiceLoader
import appstate.ActivityTracker
import reporting.ErrorReporter as DefaultErrorReporter
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements the push service interface, the offline push listener and the foreground listener, so
 * one instance both drives the remote connection and receives app lifecycle and offline message
 * events.
 */
@SpearImpl
class PushMessageService : IPushMessageService, IOfflinePushManager.MessageListener,
    ActivityTracker.ForegroundListener {

    companion object {
        private const val TAG = "Push#PushMessageService"
        private const val KEY_FCM_MESSAGE = "msg"

        /**
         * 连接服务超时时间
         */
        private const val CHECK_INTERNAL = 10L * 1000

        /**
         * 重连服务间隔
         */
        private const val RELAUNCH_INTERNAL = 1000L
    }

    /**
     * Null until init runs; binding, starting and stopping all return early without it.
     */
    private var mContext: Context? = null

    /**
     * Pending timeout for the current bind attempt, kept so clearDelayedTask can cancel it.
     */
    private var mWatchDog: Runnable? = null
    /**
     * Remote Messenger of the daemon; non-null means bound, and bindService uses it as the
     * "already connected" check.
     */
    private var mMessenger: Messenger? = null
    private var mServiceConnection: ServiceConnection? = null

    /**
     * 以兼容解决API31以上机型后台启动服务失败的问题
     */
    private val mReStartServiceFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * Listener queues tolerate iteration while other threads add or remove; the add methods skip
     * listeners already present.
     */
    private var stateListenerList = ConcurrentLinkedQueue<IPushConnectionStateListener>()
    private var connectErrorListenerList = ConcurrentLinkedQueue<IPushConnectErrorListener>()
    private var pushMessageListenerList = ConcurrentLinkedQueue<IPushMessageService.PushMessageListener>()
    /**
     * Defaults to a pass-through filter until setPushMessageFilter replaces it.
     */
    private var pushMessageFilter: IPushMessageService.PushMessageFilter = PassThroughPushFilter()

    /**
     * 接收PushService的消息
     */
    private val mClientMessenger = Messenger(object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper. The only place this class hands mClientMessenger to the remote
        // side is processBindSuccess, via replyTo.
        override fun handleMessage(msg: Message) {
            val pushCmd = msg.what
            LogManager.logDebug(TAG) { "[handleMessage] ${cmdNameOf(pushCmd)}" }
            when {
                pushCmd == EnumPushMessageCmd.COMMAND_PUSH_PACKET.value -> {
                    val bundle = msg.data
                    if (bundle == null) {
                        LogManager.logVerbose(TAG) { "[handleMessage] push data bundle is null" }
                        return
                    }

                    val pushMessageJson = bundle.getString("param_push_packet_content", "")
                    if (pushMessageJson.isNullOrEmpty()) {
                        LogManager.logVerbose(TAG) { "[handleMessage] pushMessageJson is empty" }
                        return
                    }
                    // JSON parsing and listener fan-out are moved off the main thread, so
                    // PushMessageListener callbacks run on the IO dispatcher, unlike state and
                    // error callbacks, which run here on the main thread.
                    GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                        processPushPacket(pushMessageJson)
                    }
                }

                pushCmd == EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value -> {
                    // The remote reports the state in arg1; every registered state listener is
                    // told, not only the one that asked.
                    notifyPushConnectionState(msg.arg1)
                }

                pushCmd == EnumPushMessageCmd.COMMAND_CONNECT_ERROR.value -> {
                    notifyPushConnectError(
                        msg.data.getInt("param_push_connect_err_code"),
                        msg.data.getString(
                            "param_push_connect_err_msg"
                        )
                    )
                }
            }
        }
    })

    private val mHandler = Handler(Looper.getMainLooper())

    private var mRelaunchPushService: Runnable = Runnable {
        bindService()
    }

    /**
     * Cancels both the pending watchdog and any scheduled relaunch, so at most one retry path is
     * armed at a time.
     */
    private fun clearDelayedTask() {
        LogManager.logDebug(TAG) { "[clearDelayTask]" }
        mWatchDog?.let {
            mHandler.removeCallbacks(it)
        }
        mHandler.removeCallbacks(mRelaunchPushService)
    }

    /**
     * 过滤后回调给客户端
     *
     * @param pushMessageList 原始消息
     * @param isSync true：同步消息 false：非同步消息
     */
    private fun filterAndNotifyPushMessage(
        pushMessageList: List<PushMessage>,
        isSync: Boolean,
        pushSourceType: PushSourceType
    ) {
        // Three stages: the current filter first, then messages without data or without a body are
        // dropped, then each survivor is tagged with its source. isSync is passed through
        // unchanged to listeners.
        notifyPushMessage(
            pushMessageFilter.filterMessages(pushMessageList, isSync, pushSourceType)
                .filter {
                    it.data != null && it.data?.body != null
                }.map {
                    PushMessageWithSource.create(it, pushSourceType)
                },
            isSync
        )
    }

    private fun notifyPushConnectError(errCode: Int?, errorMessage: String?) {
        connectErrorListenerList.forEach {
            it.onPushConnectError(errCode, errorMessage)
        }
    }

    private fun notifyPushConnectionState(state: Int) {
        stateListenerList.forEach {
            it.onPushConnectionStateChanged(state)
        }
    }

    private fun notifyPushMessage(
        pushDetails: List<PushMessageWithSource>,
        isSync: Boolean
    ) {
        pushMessageListenerList.forEach {
            it.onPushMessages(pushDetails, isSync)
        }
    }

    override fun addPushConnectErrorListener(listener: IPushConnectErrorListener) {
        if (!connectErrorListenerList.contains(listener)) {
            connectErrorListenerList.add(listener)
        }
    }

    /**
     * Registering a new state listener also asks the remote for the current state, so the listener
     * gets an answer without waiting for a change. This request is dropped if not yet bound.
     */
    override fun addPushConnectionStateListener(listener: IPushConnectionStateListener) {
        if (stateListenerList.contains(listener)) {
            return
        }

        stateListenerList.add(listener)
        safeSendRemoteMessage(PushMessageFactory.connectionStateRequest())
    }

    override fun addPushMessageListener(listener: IPushMessageService.PushMessageListener) {
        if (!pushMessageListenerList.contains(listener)) {
            pushMessageListenerList.add(listener)
        }
    }

    /**
     * 和PushService建立连接
     */
    override fun bindService() {
        // Returning here keeps repeated calls from binding twice while a connection is live.
        if (mMessenger != null) {
            LogManager.logDebug(TAG) { "[bindService] already have messenger" }
            return
        }

        LogManager.logDebug(TAG) { "[bindService] start" }
        // Clearing first means a rebind started by the watchdog or relaunch does not leave the
        // previous timer armed.
        clearDelayedTask()

        val context = mContext ?: return
        val serviceIntent = Intent(context, PushMessageDaemonService::class.java)
        // The service is started as well as bound; on API 31+ a refused start only sets
        // mReStartServiceFlag and binding still proceeds.
        safelyStartService()
        mServiceConnection?.let { context.bindService(serviceIntent, it, Context.BIND_AUTO_CREATE) }

        // If no Messenger has arrived after CHECK_INTERNAL, the service is stopped and bindService
        // runs again, which arms a fresh watchdog. So attempts repeat every 10000 ms until
        // onServiceConnected.
        mWatchDog = Runnable {
            if (mMessenger == null) {
                val curContext = mContext
                if (curContext != null) {
                    curContext.stopService(serviceIntent)
                    bindService()
                }
            }
        }
        mHandler.postDelayed(mWatchDog as Runnable, CHECK_INTERNAL)
    }

    override fun connect(url: String?) {
        safeSendRemoteMessage(
            PushMessageFactory.urlMessage(
                EnumPushMessageCmd.COMMAND_CONNECT.value,
                url
            )
        )
    }

    override fun disconnect() {
        safeSendRemoteMessage(
            PushMessageFactory.urlMessage(
                EnumPushMessageCmd.COMMAND_DISCONNECT.value
            )
        )
    }

    override fun init(context: Context) {
        LogManager.logDebug(TAG) { "[init]" }
        // Must run before bindService: the context and connection object created here are what
        // bindService and safelyStartService rely on.
        mContext = context
        mServiceConnection = LocalServiceConnection()
        SpearServiceLoader.getService(IOfflinePushManager::class.java)?.addMessageListener(this)
        ActivityTracker.addListener(this)
    }

    override fun onBackground() {
        // App state 0 marks background and onForeground sends 1; both are silently dropped while
        // unbound.
        safeSendRemoteMessage(PushMessageFactory.appStateMessage(0))
    }

    override fun onForeground() {
        // compareAndSet makes the retry happen once per refused start, even if several foreground
        // events arrive.
        if (mReStartServiceFlag.compareAndSet(true, false)) {
            LogManager.logWarning(TAG) { "on foreground. need to start foreground service again." }
            safelyStartService()
        }
        safeSendRemoteMessage(PushMessageFactory.appStateMessage(1))
    }

    /**
     * Offline messages must carry a non-empty "msg" entry holding a PushDataSection JSON; anything
     * else is logged and skipped.
     */
    override fun onMessage(data: Map<String, String>) {
        if (!data.containsKey(KEY_FCM_MESSAGE)) {
            LogManager.logWarning(TAG) { "[onMessage] skip invalid fcm msg" }
            return
        }
        val message = data[KEY_FCM_MESSAGE]
        if (message.isNullOrEmpty()) {
            LogManager.logWarning(TAG) { "[onMessage] skip empty fcm msg" }
            return
        }
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            try {
                LogManager.logWarning(TAG) { "[onMessage] receive fcm msg" }
                val pushDataSection = Gsons.DEFAULT.fromJson(message, PushDataSection::class.java)
                val pushMessage = PushMessage(pushDataSection)
                // Type 1 is the value processPushPacket treats as a single push message, so
                // offline messages are marked the same way.
                pushMessage.type = 1
                filterAndNotifyPushMessage(
                    pushMessageList = listOf(pushMessage),
                    isSync = false,
                    pushSourceType = PushSourceType.FoodyOffline
                )
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { "[onMessage] ${e.message}" }
            }
        }
    }

    override fun onNewToken(token: String) {
    }

    override fun reconnect(url: String?) {
        safeSendRemoteMessage(
            PushMessageFactory.urlMessage(
                EnumPushMessageCmd.COMMAND_RECONNECT.value,
                url
            )
        )
    }

    override fun removePushConnectErrorListener(listener: IPushConnectErrorListener) {
        connectErrorListenerList.remove(listener)
    }

    override fun removePushConnectionStateListener(listener: IPushConnectionStateListener) {
        stateListenerList.remove(listener)
    }

    override fun removePushMessageListener(listener: IPushMessageService.PushMessageListener) {
        pushMessageListenerList.remove(listener)
    }

    override fun reqPushRead(pushItems: List<PushItem>?) {
        if (pushItems.isNullOrEmpty()) {
            LogManager.logVerbose(TAG) { "[reqPushRead] seqIds is null or empty" }
            return
        }
        // Logs the seq_id of each item joined into one line before the read receipt is sent.
        LogManager.logWarning(TAG) { "[reqPushRead] " + pushItems.joinToString { it.seq_id } }

        safeSendRemoteMessage(PushMessageFactory.pushReadMessage(pushItems))
    }

    override fun send(channel: Int, jsonObjectString: String) {
        safeSendRemoteMessage(PushMessageFactory.clientUploadMessage(channel, jsonObjectString))
    }

    override fun setPushMessageFilter(pushMessageFilter: IPushMessageService.PushMessageFilter) {
        this@PushMessageService.pushMessageFilter = pushMessageFilter
    }

    override fun sync(channel: Int, count: Int) {
        // Delegates with an empty seqId to the three-argument overload.
        sync("", channel, count)
    }

    /**
     * Unbinds before stopping; stopService also clears the restart flag, so a later onForeground
     * will not restart the daemon.
     */
    override fun terminate() {
        unBindService()
        stopService()
    }

    override fun unBindService() {
        LogManager.logWarning(TAG) { "[unBindService]" }
        mServiceConnection?.let { serviceConnection ->
            mContext?.unbindService(serviceConnection)
        }
        // Cleared by hand so a later bindService is not short-circuited by a stale Messenger.
        mMessenger = null

        clearDelayedTask()
    }

    override fun send(channel: Int, jsonObject: JsonObject) {
        safeSendRemoteMessage(
            PushMessageFactory.clientUploadMessage(channel, Gsons.DEFAULT.toJson(jsonObject))
        )
    }

    override fun sync(seqId: String, channel: Int, count: Int) {
        LogManager.logDebug(TAG) { "[sync] seqId=$seqId channel=$channel count=$count" }
        safeSendRemoteMessage(PushMessageFactory.syncRequestMessage(seqId, channel, count))
    }

    /**
     * Feeds a raw packet through the same parse path as a packet from the remote, without any
     * connection.
     */
    override fun mockPushMessage(pushMessage: String) {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            processPushPacket(pushMessage)
        }
    }

    /**
     * Subclasses capture the full type for Gson through TypeToken.
     */
    internal class PushSyncResponseTypeToken : TypeToken<PushSyncResponse>()
    internal class PushMessageTypeToken : TypeToken<PushMessage>()

    /**
     * 服务连接
     */
    inner class LocalServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogManager.logWarning(TAG) { "[onServiceConnected]" }
            // Clearing stops the watchdog from tearing down a connection that has just succeeded.
            clearDelayedTask()
            mMessenger = Messenger(service)
            processBindSuccess()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogManager.logWarning(TAG) { "[onServiceDisconnected] will retry to pull PushDaemonService" }
            mMessenger = null
            clearDelayedTask()
            // Binding is retried RELAUNCH_INTERNAL ms later through mRelaunchPushService, which
            // calls bindService; the Messenger was nulled above so that call proceeds.
            mHandler.postDelayed(mRelaunchPushService, RELAUNCH_INTERNAL)
        }
    }

    /**
     * Right after binding, asks the daemon for cached data and supplies mClientMessenger as
     * replyTo.
     */
    private fun processBindSuccess() {
        if (mMessenger != null) {
            val msg = PushMessageFactory.queryCacheMessage()
            msg.replyTo = mClientMessenger
            safeSendRemoteMessage(msg)
        }
    }

    internal fun processPushPacket(pushMessageJson: String) {
        try {
            val jsonObject = pushMessageJson.parseJsonTree()
            val type = jsonObject.optInt("type")
            // Type 1 decodes one PushMessage and type 3 a PushSyncResponse whose data list is
            // delivered with isSync true. Any other type is only logged. A null decode result
            // means nothing is delivered.
            when (type) {
                1 -> {
                    LogManager.logWarning(TAG) { "[processPushPacket] push message" }
                    val pushMessage: PushMessage? =
                        Gsons.DEFAULT.safelyFromJsonElementType(jsonObject, PushMessageTypeToken().type)
                    pushMessage?.let {
                        filterAndNotifyPushMessage(
                            pushMessageList = listOf(pushMessage),
                            isSync = false,
                            pushSourceType = PushSourceType.FoodyOnline
                        )
                    }
                }

                3 -> {
                    LogManager.logWarning(TAG) { "[processPushPacket] response message" }
                    val sync: PushSyncResponse? =
                        Gsons.DEFAULT.safelyFromJsonElementType(
                            jsonObject,
                            PushSyncResponseTypeToken().type
                        )
                    sync?.let {
                        it.data?.run {
                            filterAndNotifyPushMessage(
                                pushMessageList = this,
                                isSync = true,
                                pushSourceType = PushSourceType.FoodyOnline
                            )
                        }
                    }
                }

                else -> {
                    LogManager.logDebug(TAG) { "[processPushPacket] unknown type: $type" }
                }
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "[processPushPacket] ${e.message}" }
            DefaultErrorReporter.report(e)
        }
    }

    /**
     * Sends nothing while unbound; messages are not queued for later. Only RemoteException is
     * caught.
     */
    private fun safeSendRemoteMessage(msg: Message) {
        try {
            mMessenger?.send(msg)
        } catch (e: RemoteException) {
            LogManager.logInfo(TAG) { "[safeSendRemoteMessage] ${e.message}" }
        }
    }

    private fun safelyStartService() {
        LogManager.logDebug(TAG) { "safelyStartService" }
        mReStartServiceFlag.set(false)
        val context = mContext ?: return
        val serviceIntent = Intent(context, PushMessageDaemonService::class.java)

        val sdkVersion = Build.VERSION.SDK_INT
        when {
            // ForegroundServiceStartNotAllowedException exists from API 31, so only this branch
            // catches it and flags a retry for onForeground.
            sdkVersion >= 31 -> {
                try {
                    context.startForegroundService(serviceIntent)
                } catch (e: ForegroundServiceStartNotAllowedException) {
                    mReStartServiceFlag.set(true)
                    LogManager.logInfo(TAG) { "start foreground service error. ${e.message}" }
                    DefaultErrorReporter.report(e)
                }
            }

            // Starting from API 26, startForegroundService is used for the daemon; below that, a
            // plain startService.
            sdkVersion >= 26 -> {
                context.startForegroundService(serviceIntent)
            }

            else -> {
                context.startService(serviceIntent)
            }
        }
    }

    /**
     * Any exception from stopService is logged and swallowed, so stopping one service cannot
     * prevent the next.
     */
    private fun safelyStopService(ctx: Context, intentToStop: Intent) {
        try {
            ctx.stopService(intentToStop)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "[safelyStopService] ${e.message}" }
        }
    }

    private fun stopService() {
        LogManager.logWarning(TAG) { "[stopService]" }
        mReStartServiceFlag.set(false)
        mContext?.run {
            safelyStopService(this, Intent(this, PushMessageDaemonService::class.java))
            // Both the daemon and the stub service are stopped, each independently through
            // safelyStopService.
            safelyStopService(this, Intent(this, PushStubService::class.java))
        }
    }
}
