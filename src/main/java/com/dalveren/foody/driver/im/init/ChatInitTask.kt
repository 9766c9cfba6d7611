/*
 * Sets up the chat SDK at startup and turns each new chat message into either an in-app floating
 * notice, when the app is in the foreground, or a system notification, when it is not. run() calls
 * initChatSdk(), which installs the bridge, registers push processors, adds the new-message
 * observer and refreshes chat config, and then calls ChatDiff.clearState(). The observer picks the
 * path from ActivityTracker.isForeground at the moment the message arrives. Both paths build their
 * title and body with the same two helpers and call ChatDiff.release() before handing the data on.
 */
package com.dalveren.foody.driver.im.init

import android.app.Activity
import android.text.Html
import app.floating2.FloatingViewInfo
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import chat.ChatLogger
import com.dalveren.foody.driver.floatingview.FloatingViewManager
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.ChatMsgNotifyClickListener
import com.dalveren.foody.driver.im.ChatSDK
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.utils.ChatDiff
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatNotificationType
import app.startup.graph.BaseTask
import im.message.ChatMessage
import im.message.ChatNotificationMessage
import im.message.ChatTextMessage
import chatapi.Store
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification.ChatMsgData
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.ChatNotifyHandler

/**
 * 聊天模块初始化
 */
internal class ChatInitTask : BaseTask() {

    /**
     * 检查指定消息是否需要通知，需要则弹出通知
     */
    private fun checkAndShowMsgNotify(
        conversationId: Long,
        msg: ChatMessage
    ) {
        // Messages already flagged read return here, so no coroutine is launched and nothing is
        // shown.
        if (msg.read) {
            ChatLogger.log("Sender is current user, no need show notify, msgId: ${msg.createTime}}")
            // 当前用户的消息，不需要显示通知
            return
        }
        // GlobalScope keeps this job apart from the task's lifetime; the activity wait and the
        // view attach both run on the main-handler dispatcher.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            val activity = ActivityTracker.awaitCurrentActivity()
            ChatLogger.log("isNeedShowMsgNotify getCurrentActivity:${activity.javaClass.simpleName}")
            if (activity is ChatActivity) {
                val currentConversation = activity.getCurrentConversation()
                // The notice is suppressed only when the open ChatActivity shows this same
                // conversation id; a null current conversation or a different id still shows it.
                if (currentConversation != null && conversationId == currentConversation) {
                    ChatLogger.log("no need show msg notify")
                    return@launch
                }
            }
            showMsgNotify(activity, conversationId, msg)
        }
    }

    /**
     * Images give a fixed hint string, and reminder notifications with a non-null action give that
     * HTML with its tags stripped. Text messages give their text; every other case gives "".
     */
    private fun getMsgContent(msg: ChatMessage): String {
        return if (msg.msgType == ChatMessageType.MSG_TYPE_IMAGE.value) {
            Utils.getResString(R.string.chat_hint_img_msg)
        } else if (msg.msgType == ChatMessageType.MSG_TYPE_NOTIFICATION.value) {
            // 通知消息
            if (msg is ChatNotificationMessage) {
                val action = msg.action
                if (msg.notifyType == ChatNotificationType.NOTI_TYPE_REMINDER.value && action != null) {
                    // runCatching turns any failure while parsing the HTML into an empty body
                    // instead of an exception in the observer.
                    runCatching {
                        Html.fromHtml(action).toString()
                    }.getOrNull() ?: ""
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            (msg as? ChatTextMessage)?.text ?: ""
        }
    }

    private fun getMsgNotifyTitle(msg: ChatMessage): String {
        // Only reminder notifications get their own title; images, text and other notification
        // types share the generic one.
        return if (msg is ChatNotificationMessage && msg.notifyType == ChatNotificationType.NOTI_TYPE_REMINDER.value) {
            Utils.getResString(R.string.chat_reminder_msg_notify_title)
        } else {
            Utils.getResString(R.string.chat_msg_notify_title)
        }
    }

    /**
     * 初始化聊天SDK
     */
    private fun initChatSdk() {
        // 设置SDK桥接
        ChatSDK.initChat(AppChatSdkBridge())
        // 注册/设置IM相关消息处理器
        ChatSDK.pushTargets.forEach {
            // Every entry in ChatSDK.pushTargets is registered once each time this task runs.
            PushProcessor.registerProcessor(it)
        }
        // 监听消息事件
        ChatSDK.addNewMsgObserver(object : Store {
            override fun onNewMessage(msg: ChatMessage) {
                // The foreground check is made when the message arrives, but the floating notice
                // is attached later, once an activity is available.
                if (ActivityTracker.isForeground) {
                    // 前台弹窗
                    checkAndShowMsgNotify(msg.clientTime, msg)
                } else {
                    // 后台推送
                    pushMsgNotify(msg.clientTime, msg)
                }
            }
        })
        // 刷新聊天配置
        ChatConfigManager.refresh()
    }

    private fun showMsgNotify(
        activity: Activity,
        conversationId: Long,
        msg: ChatMessage
    ) {
        ChatLogger.log("showMsgNotify getLastActivityOrNull:${activity.javaClass.simpleName}")
        // The click listener receives this same data object, so conversationId, createTime and
        // sequence must be filled here.
        val data = ChatMsgNotifyData(
            getMsgNotifyTitle(msg),
            getMsgContent(msg),
            conversationId,
            msg.createTime,
            msg.sequence
        )
        // Both notify paths call ChatDiff.release() before showing anything.
        ChatDiff.release()
        FloatingViewManager.attachView(
            activity,
            FloatingViewInfo(
                ViewType.VIEW_TYPE_IM_MSG_NOTIFY,
                data,
                ChatMsgNotifyClickListener(data)
            )
        )
    }

    private fun pushMsgNotify(
        conversationId: Long,
        msg: ChatMessage
    ) {
        // The report id is createTime turned into a string, with the fixed type "chat".
        val data = NotificationData(
            getMsgNotifyTitle(msg),
            getMsgContent(msg),
            ChatMsgData(
                conversationId,
                msg.createTime,
                msg.sequence
            ),
            NotificationReportInfo(
                msgId = msg.createTime.toString(),
                type = "chat"
            )
        )
        ChatDiff.release()
        ChatNotifyHandler.handle(data)
    }

    /**
     * SDK setup runs before ChatDiff.clearState().
     */
    override fun run() {
        // 初始化IM服务
        initChatSdk()
        ChatDiff.clearState()
    }

    /**
     * Errors are passed straight to BaseTask without extra handling.
     */
    override fun onError(exception: Exception) {
        super.onError(exception)
    }

}
