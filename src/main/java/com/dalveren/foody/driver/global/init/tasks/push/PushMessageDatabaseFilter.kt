/*
 * Narrows a batch of push messages to the ones to show as new, using the insert into the current
 * user's database to find repeats. If the user is logged out, the batch is cut to one channel and
 * returned at once. Otherwise messages without a usable seq_id or body are dropped, the whole
 * batch is logged with its source, and the rest are inserted. The seq ids the insert returns split
 * those messages into new ones, which are returned, and repeats, which PushProcessor marks read.
 */
package com.dalveren.foody.driver.global.init.tasks.push

import app.json.toJsonString
import app.logging2.LogManager
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType
import appstate.AppContextHolder
import pushmessage.PushMessageItem
import push.PushActionLogger
import push.message.PushMessageWithSource

/**
 * 丢弃/记录
 * 未登录的情况下，只接收通道id=3的push，其他的全部忽略
 * seq_id - 去重
 * body - 不能为空
 */
class PushMessageDatabaseFilter : IPushMessageService.PushMessageFilter {

    override fun filterMessages(
        pushMessage: List<PushMessage>,
        isSync: Boolean,
        sourceType: PushSourceType
    ): List<PushMessage> {
        if (pushMessage.isEmpty()) {
            LogManager.logDebug(TAG) { "[filter] empty list" }
            return pushMessage
        }

        // This return comes before the tracking log, the insert and the marking as read, so
        // logged-out messages are never stored.
        if (!LoginServiceHelper.isLoggedIn()) {
            LogManager.logDebug(TAG) { "[filter] ignore ${pushMessage.size} push cause logout" }
            return mutableListOf<PushMessage>().apply {
                pushMessage.forEach {
                    // 仅接收此通道的push
                    if (it.data?.channel == 3) {
                        add(it)
                    }
                }
            }
        }

        // 过滤空push（空：seq_id/body）
        val filterList = mutableListOf<PushMessage>()
        pushMessage.forEach {
            // A seq_id that safelyToLong turns into null counts as empty, the same as a missing
            // one.
            val seqId = it.data?.seq_id?.safelyToLong()
            if (seqId != null && it.data?.body != null) {
                filterList.add(it)
            }
        }

        // 记录埋点
        PushActionLogger.instance
            .logPushDetails(pushMessage.map { PushMessageWithSource.create(it, sourceType)})

        // 写入数据库
        val insertPushDbList = filterList.map {
            // The seqId and message fallbacks cannot apply, since filterList holds only items with
            // both; channel and createTime may still become 0.
            PushMessageItem(
                seqId = it.data?.seq_id?.safelyToLong() ?: 0L,
                channel = it.data?.channel ?: 0,
                message = it.data?.body?.toString() ?: "",
                createTime = it.data?.create_time?.safelyToLong() ?: 0,
            )
        }
        val insertResultList = try {
            DB.currentUserDB?.pushMessageDao?.insert(insertPushDbList)
        } catch (e: Exception) {
            LogManager.logVerbose(TAG) { "[filter] insert db error: ${e.message}" }
            // Without the insert there is nothing to tell duplicates by, so the messages that
            // passed the empty check go on rather than being lost.
            return filterList
        }
        // A null result (no current user DB or no DAO) is handled like an empty one: every
        // message is dropped and none is marked read.
        if (insertResultList.isNullOrEmpty()) {
            LogManager.logWarning(TAG) { "[filter] ignore ${pushMessage.size} push cause all duplicated" }
            return emptyList()
        }
        val insertPushSeqSet = insertResultList.toSet()
        val splitMap = filterList
            .groupBy { insertPushSeqSet.contains(it.data?.seq_id?.safelyToLong()) }
        val unReadPushList = splitMap[true]
        val ignorePushList = splitMap[false]

        // If there are no repeats this is null, and that null is passed to markPushRead.
        val markRead = ignorePushList
            ?.mapNotNull { msg -> PushProcessor.instance.buildPushItem(msg, isSync) }
        PushProcessor.instance.markPushRead(markRead)
        LogManager.logWarning(TAG) { "[filter] unRead=${unReadPushList?.size} ignore=${ignorePushList?.size}" }
        if (AppContextHolder.isDebug()) {
            unReadPushList?.forEach {
                LogManager.logDebug(TAG) { "[filter] new push: ${it.data?.toJsonString()}" }
            }
            ignorePushList?.forEach {
                LogManager.logDebug(TAG) { "[filter] ignore push: ${it.data?.toJsonString()}" }
            }
        }
        // This is null when no message's seq id is in the insert result.
        return unReadPushList ?: emptyList()
    }

    companion object {
        private const val TAG = "Push#PushMessageDatabaseFilter"
    }
}
