/*
 * Handles order-group pushes of type 114 in the same way as the other order processors. The raw
 * body goes to the base processor and is cached as JSON only while the app is in background. It is
 * replayed to React Native and cleared once ShowDialogConditionChecker reports its condition met.
 * The deliveries refresh, unlike the caching, runs for every parsed push.
 */
package com.dalveren.foody.driver.order.push

import appstate.ActivityTracker
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import app.json.parseJsonElement
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.order.info.GroupedOrderInfo
import push.NotificationPushProcessor

/**
 * 更新订单分组
 */
object OrderGroupUpdateProcessor : NotificationPushProcessor<GroupedOrderInfo>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val pushType: Int = 114

    override val bodyClass = GroupedOrderInfo::class.java

    private val storage = createCacheStore()
    /**
     * Only the latest background body survives, because a later one overwrites it before replay.
     */
    private var updateInfoJson by storage

    private const val TAG = "OrderGroupUpdateProcessor"

    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    override fun onConditionMet() {
        val jsonStr = updateInfoJson
        if (jsonStr.isNullOrEmpty() || jsonStr.isBlank()) {
            return
        }
        jsonStr.parseJsonElement()?.let {
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, it)
        }
        LogManager.logWarning(TAG) {
            "Read push body from sp $updateInfoJson."
        }
        // The reset comes after the log so the message still shows the replayed value. It happens
        // even when parsing fails, which drops the body.
        updateInfoJson = ""

    }

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<GroupedOrderInfo>.ParsedPushMessage) {
        super.onRawBodyParsed(rawBody, msg)
        // In background the body is cached and replayed in onConditionMet
        if (!ActivityTracker.isForeground) {
            updateInfoJson = rawBody.toJson()
            LogManager.logWarning(TAG) {
                "Write push body into sp $updateInfoJson."
            }
        }
        // This runs whether or not the body was cached, so foreground pushes also refresh
        // deliveries.
        DeliveriesHelper.refresh()


    }
}
