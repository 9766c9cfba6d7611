/*
 * Routes incoming pushes from three sources to handlers registered on this singleton. FCM
 * notification messages fan out to every registered FcmMessageListener. Core-server Notifications
 * are acknowledged and logged, then delivered to PushTargets looked up by task name and by
 * noticode. Push message batches go to the PushDispatchers registered for each message's channel.
 * Handlers only receive messages that arrive after they register. Read receipts are built as
 * PushItems stamped with NTP time and sent through IPushMessageService on a background dispatcher.
 */
package com.dalveren.foody.driver.push

import android.util.SparseArray
import app.ack.PushAckRequest
import app.json.toJsonString
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.app.network.processors.notification.NotificationProcessor
import com.dalveren.app.store.UISettingStore
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import push.FcmMessageListener
import push.KeyedQueueMap
import push.PushActionLogger
import push.PushDispatcher
import push.PushTarget
import push.message.PushMessageWithSource
import push2.DefaultPushListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

object PushProcessor : IPushMessageService.PushMessageListener,
    FcmMessageListener, NotificationProcessor.NotificationListener {
    val instance get() = this

    private const val TAG = "Push#PushProcessor"

    /**
     * 记录 channelId 与处理类对应关系
     */
    private var processorsByChannel: SparseArray<ConcurrentLinkedQueue<PushDispatcher>> =
        SparseArray()

    /**
     * Listeners are called in registration order; registerFcmNotiProcessor keeps an
     * already-registered listener from being added twice.
     */
    private val fcmNotiProcessors = ConcurrentLinkedQueue<FcmMessageListener>()

    /**
     * 记录 HandleKey 与处理类对应关系
     */
    private var processorsByKey: KeyedQueueMap<String, PushTarget> =
        KeyedQueueMap()

    /**
     * Debug builds log the whole message serialized to JSON, other builds log only its traceId.
     * Each listener is then called on the caller's thread.
     */
    override fun onFcmNotiMessageReceived(fcmNotiMessage: FcmNotiMessage) {
        if (appstate.AppContextHolder.isDebugEnabled) {
            LogManager.logDebug(TAG) {
                "[receive][noti] ${fcmNotiMessage.toJsonString()}"
            }
        } else {
            LogManager.logWarning(TAG) {
                "[receive][noti] ${fcmNotiMessage.traceId}"
            }
        }
        fcmNotiProcessors.forEach {
            it.onFcmNotiMessageReceived(fcmNotiMessage)
        }
    }

    /**
     * The ack is launched on the API dispatcher and not awaited, so handlers get the notification
     * whether or not the ack succeeds. ctime is stored truncated to Int.
     */
    override fun onNotification(notification: Notification) {
        LogManager.logWarning(TAG) {
            "[receive][CoreServer] code=${notification.noticode} task=${notification.task_name} cTime=${notification.ctime}"
        }
        UISettingStore.lastNotiPushRcvdTs = notification.ctime.toInt()
        val pushAckRequest = PushAckRequest(notification.id, 0L)
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            pushAckRequest.send()
        }

        PushActionLogger.logNotification(notification)
        NotiRegisterModule.checkIfNeedEmitToRn(notification)
        // 优先使用 taskName 作为 key 处理
        if (!notification.task_name.isNullOrEmpty()) {
            LogManager.logDebug(TAG) {
                "[receive][CoreServer] process based on taskName"
            }

            processorsByKey.queueFor(notification.task_name).forEach { processor ->
                processor.onNotification(notification)
            }
        }

        // 按 noticode 处理
        val noticode = notification.noticode
        // Only noticode 0 is skipped; a null noticode passes the check and looks up the key
        // "null".
        if (null == noticode || noticode != 0) {
            LogManager.logDebug(TAG) {
                "[receive][CoreServer] process based on notiCode"
            }

            processorsByKey.queueFor(noticode.toString()).forEach { processor ->
                processor.onNotification(notification)
            }
        }
    }

    /**
     * The whole batch is reported first. During sync, channel-3 log-collection pushes are
     * collapsed. For a sync batch holding channel-3 seq ids a, b, c, only c is dispatched (with
     * isSync true), and a and b are marked read without any handler seeing them. Outside sync,
     * channel-3 pushes take the general path below.
     */
    override fun onPushMessages(pushDetails: List<PushMessageWithSource>, isSync: Boolean) {
        DefaultPushListener.reportPushDetails(pushDetails, isSync)
        // channel 3 为采集日志：多条时只处理最后一条，其余直接标记 read
        if (isSync) {
            val collectLogPushes =
                pushDetails.filter { it.data?.channel == 3 }
            collectLogPushes.lastOrNull()?.also { lastPush ->
                val processors = processorsByChannel.get(3)
                processors?.forEach {
                    it.dispatch(lastPush, true)
                }
                // The list is copied so collectLogPushes stays intact; remove drops only the first
                // element equal to lastPush.
                val skipPushes = collectLogPushes.toMutableList().apply { remove(lastPush) }
                // Skipped pushes without a seq_id yield no PushItem, so they are never marked
                // read.
                val skipPushItems = skipPushes.mapNotNull {
                    buildPushItem(it, true)
                }
                markPushRead(skipPushItems)

                LogManager.logDebug(TAG) {
                    "[receive][food] ${sourceLabelOf(type = lastPush.pushSourceType)} sync pull log, process=${lastPush.data?.seq_id}, skip=${skipPushItems.map { it.seq_id }}"
                }
            }
        }

        // 其余 push 处理
        pushDetails.filter { it.data?.channel != 3 || !isSync }
            .forEach { push ->
                val targetChannel = push.data?.channel ?: return@forEach
                // Only pushes with a non-null channel get here. A channel with no registered
                // dispatchers is logged but delivered nowhere.
                LogManager.logWarning(TAG) {
                    "[receive][food] ${sourceLabelOf(type = push.pushSourceType)} id=${push.data?.seq_id} channel=${
                        targetChannel
                    }"
                }

                // 分发给该 channel 的处理类
                processorsByChannel.get(targetChannel)?.forEach { processor ->
                    processor.dispatch(push, isSync)
                }
            }

    }

    /**
     * Used as an expression with no else branch, so this when must cover every PushSourceType
     * value.
     */
    private fun sourceLabelOf(type: PushSourceType): String = when (type) {
        PushSourceType.FoodyOnline, PushSourceType.NotiSSOnline -> "online"
        PushSourceType.FoodyOffline, PushSourceType.NotiSSOffline -> "offline"
    }

    /**
     * 注册 push 处理类
     */
    fun registerProcessor(processor: PushTarget) {
        // Targets with neither a tag nor a notiCode are ignored. A non-empty tag takes precedence.
        // A target with tag "t" and notiCode 5 is keyed only under "t", so it never receives
        // notifications found by noticode 5.
        if ((processor.tag.isNullOrEmpty() && processor.notiCode == 0)) return
        if (processor.tag.isNullOrEmpty()) {
            processorsByKey.addUnique(processor.notiCode.toString(), processor)
        } else {
            processorsByKey.addUnique(processor.tag.toString(), processor)
        }
    }

    /**
     * 注册 fcmNoti 消息处理类
     */
    fun registerFcmNotiProcessor(processor: FcmMessageListener) {
        LogManager.logDebug(TAG) {
            "[registerFcmNotiProcessor] start"
        }
        if (!fcmNotiProcessors.contains(processor)) {
            fcmNotiProcessors.add(processor)
        }
    }

    /**
     * 按 channel维度 注册消息处理类
     */
    fun registerChannelProcessor(channelId: Int, processor: PushDispatcher) {
        // The queue for a channel is created on first registration and then reused, and repeated
        // registration of the same dispatcher is skipped.
        if (processorsByChannel.get(channelId) == null) {
            processorsByChannel.put(channelId, ConcurrentLinkedQueue())
        }

        processorsByChannel.get(channelId)?.let {
            if (!it.contains(processor)) {
                it.add(processor)
            }
        }
    }

    /**
     * Null or empty lists return without launching. The request is not awaited, and nothing is
     * sent if the service loader yields no service.
     */
    fun markPushRead(pushItems: List<PushItem>?) {
        if (pushItems.isNullOrEmpty()) return
        GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
            SpearServiceLoader.getService(IPushMessageService::class.java)?.reqPushRead(pushItems)
        }
    }

    /**
     * Returns null when the message, its data or its seq_id is null. The seq_id becomes the
     * PushItem's identifier.
     */
    fun buildPushItem(pushMessage: PushMessage?, isSync: Boolean): PushItem? {
        return pushMessage?.data?.seq_id?.let {
            it.createPushItem(
                isSync,
                pushMessage.data?.create_time
            )
        }
    }

    /**
     * NTP time is read once and serves both as the fallback create time and as the last field, so
     * the two match when create_time is absent.
     */
    fun String.createPushItem(isSync: Boolean, createTime: String? = null): PushItem {
        val ntpTime = NtpTimeProvider.getNtpTime().toString()
        return PushItem(
            this,
            toSyncCode(isSync),
            createTime ?: ntpTime,
            ntpTime
        )
    }

    private fun toSyncCode(isSync: Boolean): Int {
        // 1 marks items from a sync pull, 2 marks every other push.
        return if (isSync) 1 else 2
    }

    /**
     * Single-item form of markPushRead; a null item returns without launching.
     */
    fun markPushItemRead(pushItem: PushItem?) {
        if (pushItem == null) return
        GlobalScope.launch(HandlerDispatchers.defaultDispatcher) {
            SpearServiceLoader.getService(IPushMessageService::class.java)
                ?.reqPushRead(listOf(pushItem))

        }
    }
}
