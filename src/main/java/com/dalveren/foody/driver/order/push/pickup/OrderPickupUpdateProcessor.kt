/*
 * Handles order pickup-update pushes. Each parsed push raises a notification whose tap opens the
 * push's action URL or a fixed order-detail route. The raw body goes to the React Native side at
 * once when the app is in the foreground. Otherwise it is kept in a cache-backed property and sent
 * later, when ShowDialogConditionChecker calls onConditionMet, which also clears it. The observer
 * is registered when the object is first initialised.
 */
package com.dalveren.foody.driver.order.push.pickup

import android.net.Uri
import appstate.ActivityTracker
import appstate.AppContextHolder as AppUtils
import com.google.gson.JsonObject
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import app.json.parseJsonTree
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import notification.NotificationData
import notification.NotificationReportInfo
import order.OrderMerchantInfo

/**
 * 订单拣货信息更新推送
 */
object OrderPickupUpdateProcessor : AbsWssPushProcessor<OrderMerchantInfo>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val pushType: Int = 101
    override val bodyClass: Class<OrderMerchantInfo> = OrderMerchantInfo::class.java

    private val updateInfoStore = createCacheStore()
    /**
     * Holds at most one pending body. A newer background push overwrites one that was not sent,
     * and the empty string means nothing is pending.
     */
    private var updateInfo: String by updateInfoStore

    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    /**
     * Blank or empty values are skipped. After sending, the value is reset to empty, so a later
     * call does not send the same body again.
     */
    override fun onConditionMet() {
        updateInfo?.let {
            if (it.isNotEmpty() && it.isNotBlank()) {
                val jsonElement = it.parseJsonTree()
                RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, jsonElement)
                LogManager.logWarning(
                    "OrderPickupUpdateProcessor",
                    msgProvider = {
                      "Read push body from sp $updateInfo."
                    }
                )
                updateInfo = ""
            }
        }
    }

    override fun onRawBodyParsed(
        rawBody: JsonObject,
        msg: AbsWssPushProcessor<OrderMerchantInfo>.ParsedPushMessage
    ) {
        val merchantInfo = msg.body
        // Built for each push, so the click target uses that push's merchantInfo. A null or blank
        // actionUrl falls back to the fixed route.
        val handler = object : BaseNotificationHandler<OrderMerchantInfo>() {
            override fun getClickIntentData(notificationData: NotificationData<OrderMerchantInfo>): Uri {
                val url = merchantInfo.actionUrl
                return if (!url.isNullOrBlank()) {
                    val updateUrl = resolveActionUrl(url)
                    Uri.parse(updateUrl)
                } else {
                    Uri.parse("app://driver/rn/@example-rn/main/ORDER_DETAIL")
                }
            }
        }
        // A null title falls back to a string resource. seqId and sourceType go into the report
        // info.
        handler.showNotifyMessage(
            NotificationData(
                title = merchantInfo.title ?: AppUtils.getContext()
                    .resources.getString(R.string.fd_label_notify_and_event),
                content = merchantInfo.msg,
                reportInfo = NotificationReportInfo(
                    seqId = msg.seqId,
                    sourceType = msg.sourceType.type
                ),
            )
        )
        // Only one branch runs, so a body is never both sent now and stored for later.
        if (ActivityTracker.isForeground) {
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, rawBody)
        } else {
            updateInfo = rawBody.toJson()
            LogManager.logWarning(
                "OrderPickupUpdateProcessor",
                msgProvider = {
                    "Write push body into sp $updateInfo."
                }
            )
        }
    }
}
