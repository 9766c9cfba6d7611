/*
 * Handles order-ready pushes by checking and parsing the push body into OrderReadyInfo. When the
 * app is in the foreground it shows a floating in-app notice; otherwise it posts a system
 * notification. Both paths take their title, content and deep link from toNotifyData. Every
 * dispatch, including one whose body is missing or fails to parse, ends by marking the push item
 * read.
 */
package com.dalveren.foody.driver.order.push.ready

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.foody.driver.floatingview.FloatingViewManager
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.floatingview.impl.SimpleNotifyClickListener
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.resString
import com.dalveren.foody.driver.push.PushProcessor
import app.config2.DeepLinks
import app.floating2.FloatingViewInfo
import app.logging2.LogManager
import app.model2.NewsItem
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import appstate.AppContextHolder
import notification.NotificationData
import notification.NotificationReportInfo
import notification.PlatformSystemData
import notify.handler.UrlNotifyHandler
import order.model2.OrderReadyInfo
import push.PushDispatcher
import push.message.PushMessageWithSource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OrderReadyProcessor : PushDispatcher {

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        // A missing data or body exits early, but the item is still marked read so the push is
        // treated as handled.
        val body = pushMessage.data?.body ?: run {
            LogManager.logInfo(TAG) {
                "ignore this push about order ready because it's invalid."
            }

            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        // A null parse result takes the same early exit as a missing body.
        val data = Gsons.default.safelyFromJsonElement(body, OrderReadyInfo::class.java) ?: run {
            LogManager.logInfo(TAG) {
                "ignore this push about order ready because parse it failed."
            }

            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        LogManager.logWarning(TAG) {
            "receive a push about order ready. orderId = ${data.orderInfo?.id}."
        }

        // The foreground check picks the display path: a floating view needs a live activity, and
        // a system notification is used otherwise.
        if (ActivityTracker.isForeground()) {
            showInAppNoti(data)
        } else {
            showNotification(
                data,
                pushMessage.traceId,
                pushMessage.pushSourceType.type
            )
        }

        // This runs right after the display is requested. On the in-app path the view is attached
        // later inside the launched coroutine, so the item can be marked read before anything is
        // on screen.
        PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
    }

    fun showInAppNoti(data: OrderReadyInfo) {
        LogManager.logWarning(TAG) {
            "show in-app noti for order ready."
        }

        val notifyData = data.toNotifyData()

        // The attach runs on the main dispatcher after dispatch has returned. The same NewsItem
        // serves as the view data and as the click listener's data.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            val currentActivity = ActivityTracker.awaitCurrentActivity()
            FloatingViewManager.attachView(
                currentActivity,
                FloatingViewInfo(
                    ViewType.VIEW_TYPE_SIMPLE_NOTIFY,
                    notifyData,
                    SimpleNotifyClickListener(notifyData)
                )
            )
        }
    }

    /**
     * dispatch passes the push traceId as seqId and the push source type as pushSource.
     */
    fun showNotification(data: OrderReadyInfo, seqId: String?, pushSource: Int?) {
        LogManager.logWarning(TAG) {
            "show notification for order ready."
        }

        val newsItem = data.toNotifyData()

        val notificationData = NotificationData(
            title = newsItem.title,
            content = newsItem.content,
            data = PlatformSystemData(
                url = newsItem.directUrl.orEmpty()
            ),
            reportInfo = NotificationReportInfo(
                sourceType = pushSource,
                seqId = seqId,
                type = "new_order"
            )
        )

        UrlNotifyHandler.showNotifyMessage(notificationData)
    }

    fun OrderReadyInfo.toNotifyData(): NewsItem {
        val title = R.string.order_ready_title.resString

        // The pickup number is prefixed with '#', so pickUpSeq 12 gives "#12". A value of -1, or a
        // missing order or sequence, gives an empty string.
        val pickupSeqNo = orderInfo?.pickUpSeq?.let {
            if (it != -1) "#$it" else ""
        }.orEmpty()
        val content = AppContextHolder.getContext()
            .getString(R.string.order_ready_content, pickupSeqNo)

        val deliveryId = deliveryInfo?.id
        val orderId = orderInfo?.id
        val storeId = storeInfo?.id

        // The order-detail link is built only when all three ids are non-blank. For example, if
        // the store id is blank, the id values are logged and the driver home link is used
        // instead.
        val directUrl: String = if (deliveryId.isNullOrBlank() || orderId.isNullOrBlank() || storeId.isNullOrBlank()) {
            LogManager.logInfo(TAG) {
                "generate deeplink url for order ready failed. deliveryId = $deliveryId, orderId = $orderId, storeId=$storeId."
            }

            DeepLinks.driverHomeUrl
        } else {
            ChatUtils.buildOngoingDetailUrl(deliveryId, orderId, storeId, 1)
        }

        return NewsItem(title, content, directUrl)
    }

    companion object {
        private const val TAG = "OrderReadyProcessor"
    }
}
