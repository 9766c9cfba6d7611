package com.dalveren.foody.driver.order

import com.dalveren.android.base.common.safelyToInt
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import app.config.holder.ConfigHolder
import delivery.DeliveryAddress
import delivery.DriverIncentive
import delivery.FoodPushProtocol
import delivery.StoreSummary
import app.delivery2.DeliveryUIInfo
import app.logging2.LogManager
import app.ntp.NtpTimeProvider

object OrderUtils {
    /**
     * Only orders with routesType 1 are deduplicated, keyed by name and address joined together.
     * Other orders are keyed by their list index, which never repeats, so they are always kept.
     * The first occurrence wins and input order is preserved.
     */
    fun List<DeliveryUIInfo>.filterDuplicateOrders(): List<DeliveryUIInfo> {
        val uniqueOrders = mutableListOf<DeliveryUIInfo>()
        val addedIdentifiers = mutableSetOf<Any>()

        this.forEachIndexed { index, order ->
            val identifier = if (order.routesType == 1) {
                "${order.name}${order.address}"
            } else {
                index
            }
            if (addedIdentifiers.add(identifier)) {
                uniqueOrders.add(order)
            }
        }

        return uniqueOrders
    }

    /**
     * 有效期阈值
     */
    fun getExpireTimeThreshold(): Long {
        val data: AssignOrderConfig = ConfigHolder.instance.getAppConfigManager().getAppGlobalConfig().assignOrderConfig
        // validPeriod must use the same unit as ntpTime. For example, with ntpTime 1,000,000 and
        // validPeriod 60,000 the threshold is 940,000, so anything created before that has
        // expired.
        return NtpTimeProvider.instance.ntpTime - data.validPeriod
    }

    fun StoreSummary.toOrderDetail(): DeliveryAddress {
        return DeliveryAddress(this.phone, this.name, this.location)
    }

    fun String?.isFlagEnabled(): Boolean {
        // A null receiver gives false, and only a value that parses to 1 enables the flag.
        val flagNum = this?.safelyToInt()
        return flagNum == 1
    }

    /**
     * 判断派单是否过期
     */
    fun isOrderExpired(createTime: Long, assignOrderInfo: FoodPushProtocol): Boolean {
        return if (assignOrderInfo.autoTakeEnabled == 1) {
            val tmp = isOrderPushMessageExpired(createTime)
            LogManager.logWarning("order.OrderUtils") {
                "this auto taken order is ${if (tmp) "" else "not"} expired. createTime = $createTime, currentTime = ${NtpTimeProvider.instance.ntpTime}."
            }
            tmp
        } else {
            // A missing takeEndTime becomes 0, and the minOf below then picks 0, so the order
            // counts as expired at once.
            val takeEndTime = assignOrderInfo.takeEndTime?.safelyToLong() ?: 0L // 到时间
            val countDownTime = (assignOrderInfo.takeDurationMillis ?: 0L) + createTime // 倒计时结束时间
            val currentTime = NtpTimeProvider.instance.ntpTime
            // The earlier deadline wins. With createTime 1000, takeDurationMillis 3000 and
            // takeEndTime 5000, the order expires at 4000. Being equal to the deadline already
            // counts as expired.
            val tmp = currentTime >= minOf(takeEndTime, countDownTime)
            LogManager.logWarning("order.OrderUtils") {
                "this manual taken order is ${if (tmp) "" else "not"} expired. takeEndTime = ${takeEndTime}, countDownTime = ${countDownTime}, currentTime = ${currentTime}."
            }
            tmp
        }
    }

    /**
     * 判断推送消息是否过期
     * 根据createTime和config中的有效期判断
     */
    fun isOrderPushMessageExpired(createTime: Long): Boolean {
        val timePoint = getExpireTimeThreshold()
        // The comparison is strict, so a createTime exactly on the threshold is still valid.
        val tmp = createTime < timePoint
        LogManager.logWarning("order.OrderUtils") {
            "this order is ${if (tmp) "" else "not"} expired according config valid period, createTime = $createTime, currentTime = ${NtpTimeProvider.instance.ntpTime}, expiredTime=$timePoint."
        }
        return tmp
    }

    fun getPositiveTypeIds(incentives: List<DriverIncentive>): List<Int> {
        // Null points are dropped, and so are zero and negative ones.
        return incentives.map { it.point }.filterNotNull().filter { it > 0 }
    }

    fun getServiceTypeName(type: Int?): String {
        // Null or any unlisted type gives an empty string.
        return when (type) {
            1 -> "food"
            2 -> "spx_instant_shopee"
            3 -> "spx_instant"
            4 -> "spx_sameday"
            else -> ""
        }
    }

    fun String?.parseLongOrZero(): Long {
        // A null receiver gives 0.
        return this?.safelyToLong() ?: 0L
    }

    // The same helpers in the call form most callers use (OrderUtils.x(value)).
    @JvmName("parseLongOrZeroOf")
    fun parseLongOrZero(value: String?): Long = value.parseLongOrZero()

    @JvmName("isFlagEnabledOf")
    fun isFlagEnabled(value: String?): Boolean = value.isFlagEnabled()

    @JvmName("toOrderDetailOf")
    fun toOrderDetail(store: StoreSummary): DeliveryAddress = store.toOrderDetail()

    @JvmName("filterDuplicateOrdersOf")
    fun filterDuplicateOrders(orders: List<DeliveryUIInfo>): List<DeliveryUIInfo> = orders.filterDuplicateOrders()
}
