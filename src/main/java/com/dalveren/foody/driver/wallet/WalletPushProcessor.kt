/*
 * Turns wallet push messages into system notifications for wallet top-up and withdrawal orders.
 * dispatch checks that the push has a channel and a body, parses the body into WalletPushInfo with
 * Gson, and passes it to handleWalletOrderPush. Every return path of dispatch marks the push item
 * read. handleWalletOrderPush drops the push if there is no order info, or if the app is in the
 * foreground outside the "vn" country. Otherwise it builds the title and content from the order
 * type and status, and shows them through WalletOrderNotifyHandler with report info tagged
 * "wallet".
 */
package com.dalveren.foody.driver.wallet

import appstate.ActivityTracker
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.toRString
import com.dalveren.foody.driver.notiservice.notify.processor.WalletOrderNotifyHandler
import com.dalveren.foody.driver.push.PushProcessor
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning
import push.message.PushMessageWithSource
import notification.NotificationData
import notification.NotificationReportInfo
import push.PushDispatcher
import wallet.WalletOrderInfo
import wallet.WalletPushInfo

class WalletPushProcessor : PushDispatcher {

    /**
     * The early returns for a missing channel, a missing body or an unparseable body still mark
     * the push item read, so a malformed push is consumed rather than left pending.
     */
    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val channel = pushMessage.data?.channel
        if (channel == null) {
            PushProcessor.markPushItemRead(
                PushProcessor.buildPushItem(pushMessage, isSync)
            )
            return
        }

        val dataJson = pushMessage.data?.body
        if (dataJson == null) {
            PushProcessor.markPushItemRead(
                PushProcessor.buildPushItem(pushMessage, isSync)
            )
            return
        }
        val seqId = pushMessage.data?.seq_id
        logWarning(TAG) {
            "receive wallet push message.  channel = $channel, data = $dataJson, seqId = $seqId."
        }
        // A null result counts as a parse failure: the push is logged, marked read, and no
        // notification is shown.
        val walletPushInfo = Gsons.default.safelyFromJsonElement(
            dataJson,
            WalletPushInfo::class.java
        )

        if (walletPushInfo == null) {
            logInfo(TAG) {
                "convert push message to wallet push info failed."
            }
            PushProcessor.markPushItemRead(
                PushProcessor.buildPushItem(pushMessage, isSync)
            )
            return
        }

        // The push is marked read after handling whether or not a notification was actually shown.
        handleWalletOrderPush(seqId, pushMessage.pushSourceType.type, walletPushInfo)

        PushProcessor.markPushItemRead(
            PushProcessor.buildPushItem(pushMessage, isSync)
        )
    }

    /**
     * Content is the formatted amount, a space, then a status string. For example, a type 2 order
     * with status 5 gives the amount followed by the refunded text. Any type and status pair not
     * listed returns null, which makes handleWalletOrderPush skip the notification.
     */
    fun getNotificationContent(orderInfo: WalletOrderInfo): String? {
        val resId = when (orderInfo.getOrderType()) {
            // top-up orders
            1, 5 -> when (orderInfo.getStatus()) {
                0 -> R.string.expire_in_three_hours
                4 -> R.string.success
                5 -> R.string.expire
                else -> null
            }
            // withdrawal orders
            2 -> when (orderInfo.getStatus()) {
                4 -> R.string.success
                5 -> R.string.refunded
                else -> null
            }
            else -> null
        } ?: run {
            logInfo(TAG) {
                "ignore this wallet push because order type or status is illegal. type = ${orderInfo.getOrderType()}, status = ${orderInfo.getStatus()}"
            }
            return null
        }
        return CurrencyUtils.formatPrice(orderInfo.getAmount(), true) + " " + resId.toRString()
    }

    /**
     * Keep this type mapping in step with getNotificationContent. A type that is recognised here
     * but has no content there still yields no notification, because both strings must be
     * non-blank.
     */
    fun getNotificationTitle(orderInfo: WalletOrderInfo): String? {
        return when (orderInfo.getOrderType()) {
            1, 5 -> R.string.notify_top_up_title.toRString()
            2 -> R.string.notify_withdraw_title.toRString()
            else -> {
                logInfo(TAG) {
                    "ignore this wallet push because order type is unrecognized. type = ${orderInfo.getOrderType()}"
                }
                null
            }
        }
    }

    fun handleWalletOrderPush(seqId: String?, pushSource: Int?, info: WalletPushInfo) {
        val orderInfo = info.getWalletOrderInfo() ?: run {
            logInfo(TAG) {
                "ignore this wallet push because order info is null."
            }
            return
        }

        // When the country config is "vn", notifications are shown even while the app is in the
        // foreground; in any other country, foreground pushes are dropped.
        if (GlobalConfig.country != "vn" && ActivityTracker.isForeground()) {
            logVerbose(TAG) {
                "ignore this wallet push because app is foreground."
            }
            return
        }

        val title = getNotificationTitle(orderInfo)
        val content = getNotificationContent(orderInfo)
        // Blank strings are rejected as well as null ones, so an empty resource text also
        // suppresses the notification.
        if (title.isNullOrBlank() || content.isNullOrBlank()) {
            logInfo(TAG) {
                "ignore this wallet push because notification title or content is invalid."
            }
            return
        }
        logWarning(TAG) {
            "show wallet notification. title = $title,  content = $content."
        }
        // The parsed WalletPushInfo is carried as the notification data, and the report info
        // records the push source type and seqId.
        val notificationData = NotificationData(
            title = title,
            content = content,
            data = info,
            reportInfo = NotificationReportInfo(
                sourceType = pushSource,
                seqId = seqId,
                type = "wallet"
            )
        )
        WalletOrderNotifyHandler.showNotifyMessage(notificationData)
    }

    companion object {
        private const val TAG = "WalletPushProcessor"
    }
}
