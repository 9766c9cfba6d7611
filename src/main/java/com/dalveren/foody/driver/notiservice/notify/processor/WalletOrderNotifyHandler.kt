/*
 * Supplies the tap target for wallet push notifications by choosing a deep link from the wallet
 * order's type and status. The link leads either to a ticket-detail page built from the order id
 * or to a transaction-detail page built from the transaction id and create time. Any missing info,
 * an unhandled type or status combination, or a blank required field yields null, so the tap opens
 * MainActivity without data.
 */
package com.dalveren.foody.driver.notiservice.notify.processor

import android.net.Uri
import app.logging2.logDebug as logD
import app.logging2.logInfo as logI
import app.logging2.logWarning as logW
import notification.NotificationData
import wallet.WalletOrderInfo
import wallet.WalletPushInfo

object WalletOrderNotifyHandler : BaseNotificationHandler<WalletPushInfo>() {

    override fun getClickIntentData(notificationData: NotificationData<WalletPushInfo>): Uri? {
        val url = getTargetPageUrl(notificationData.data)
        logD("WalletOrderNotifyHandler") { "the target url of this wallet notification is $url." }
        return url?.let { Uri.parse(it) }
    }

    /**
     * For example, type 2 with status 5 and a transaction carrying both id and create time gives a
     * TRANSACTION_DETAIL link, while type 2 with status 0 gives null.
     */
    private fun getTargetPageUrl(info: WalletPushInfo?): String? {
        info ?: return null
        val orderInfo = info.getWalletOrderInfo() ?: return null
        logW("WalletOrderNotifyHandler") { "get target url of this wallet notification. type = ${orderInfo.getOrderType()}, status = ${orderInfo.getStatus()}." }
        // The target page is chosen by order type first, then by order status
        return when (orderInfo.getOrderType()) {
            // Types 1 and 5 share a mapping: status 0 or 5 leads to the ticket page and status 4
            // to the transaction page.
            1, 5 -> {
                when (orderInfo.getStatus()) {
                    0, 5 -> {
                        ticketDetailPageUrl(orderInfo)
                    }
                    4 -> {
                        transactionDetailPageUrl(info)
                    }
                    else -> null
                }
            }
            // Type 2 never leads to the ticket page; only status 4 or 5 gives a link.
            2 -> {
                when (orderInfo.getStatus()) {
                    4, 5 -> {
                        transactionDetailPageUrl(info)
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun ticketDetailPageUrl(info: WalletOrderInfo?) : String? {
        val ticketId = info?.getOrderId()
        val type = info?.getOrderType()
        // A null or blank order id returns null instead of a link with an empty ticketId.
        if (ticketId.isNullOrBlank()) {
            logI("WalletOrderNotifyHandler") { "get ticket detail page url failed because arguments is invalid. ticketId = $ticketId." }
            return null
        }
        return "foody://driver/rn/@shopee-rn/main/WALLET_TICKET_DETAIL?ticketId=$ticketId&type=$type"
    }

    private fun transactionDetailPageUrl(info: WalletPushInfo) : String? {
        val createTime = info.getTransactionInfo()?.getCreateTime()
        val transactionId = info.getTransactionInfo()?.getId()
        val type = info.getWalletOrderInfo()?.getOrderType()
        // Both the create time and the transaction id are required; the order type is not checked
        // and is written into the link as it is.
        if (createTime.isNullOrBlank() || transactionId.isNullOrBlank()) {
            logI("WalletOrderNotifyHandler") { "get transaction detail page url failed because arguments is invalid. createTime = $createTime, transactionId = $transactionId." }
            return null
        }
        return "foody://driver/rn/@shopee-rn/main/TRANSACTION_DETAIL?transactionId=$transactionId&createTime=$createTime&type=$type"
    }
}
