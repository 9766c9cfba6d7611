/*
 * Forwards push type 110 bodies to the React Native layer. In the foreground onRawBodyParsed emits
 * the raw body at once; otherwise it stores the body as a JSON string in a cached property. The
 * object registers with ShowDialogConditionChecker when first used, and onConditionMet later
 * parses and emits the stored body.
 */
package com.dalveren.foody.driver.order.push.cancel

import appstate.ActivityTracker
import com.google.gson.JsonObject
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import app.json.parseJsonElement
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import ordercancel.UniqueCodeRequest

object AutoAcceptOrderWithdrawProcessor :
    AbsWssPushProcessor<UniqueCodeRequest>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val bodyClass = UniqueCodeRequest::class.java

    override val pushType: Int = 110

    private var updateInfo by createCacheStore()

    override fun onConditionMet() {
        val pushBody = updateInfo
        // The stored body is replayed only when it holds non-whitespace text, so a store cleared
        // to "" is skipped.
        if (!pushBody.isNullOrEmpty() && pushBody.isNotBlank()) {
            LogManager.logWarning("AutoAcceptOrderWithdrawProcessor") { "Read push body from sp $updateInfo." }
            val bodyJE = pushBody.parseJsonElement()
            if (bodyJE != null) {
                RNEventEmitter.vnPushArrivedEvent(
                    pushId,
                    messageType,
                    pushType,
                    bodyJE
                )
            }
            // The body is cleared even when parsing failed, so each stored body is emitted at most
            // once.
            updateInfo = ""
        }
    }

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<UniqueCodeRequest>.ParsedPushMessage) {
        // Outside the foreground the body is stored and emitted once the dialog condition is met
        if (ActivityTracker.isForeground()) {
            RNEventEmitter.vnPushArrivedEvent(
                pushId,
                messageType,
                pushType,
                rawBody
            )
        } else {
            // Each background push overwrites the previous one, so only the latest body waits for
            // the condition.
            updateInfo = rawBody.toJson()
            LogManager.logWarning("AutoAcceptOrderWithdrawProcessor") { "Write push body into sp $updateInfo." }
        }
    }

    init {
        ShowDialogConditionChecker.instance.addObserver(this)
    }
}
