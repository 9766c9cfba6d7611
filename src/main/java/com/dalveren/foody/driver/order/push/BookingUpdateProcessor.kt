/*
 * Handles booking update pushes of type 108 and delays their navigation until
 * ShowDialogConditionChecker reports its condition met. A push body that arrives while the app is
 * in the background is saved as raw JSON in a delegated stored property. A later callback parses
 * the saved body, verifies and opens its action link, then clears the saved value.
 */
package com.dalveren.foody.driver.order.push

import android.net.Uri
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.order.info.BookingInfo
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.google.gson.JsonObject as JsonBody
import push.NotificationPushProcessor

object BookingUpdateProcessor : NotificationPushProcessor<BookingInfo>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val pushType: Int = 108

    override val bodyClass = BookingInfo::class.java

    private val preferenceStorage = createCacheStore()
    private var updateInfo: String by preferenceStorage

    /**
     * Registration runs once, when the object is first initialised.
     */
    init {
        ShowDialogConditionChecker.instance.addObserver(this)
    }

    /**
     * The body is ignored, so every notification gets the same fixed link text.
     */
    override fun getBodyText(body: BookingInfo): String {
        return "foody://driver/n/driver/notification"
    }

    override fun onConditionMet() {
        updateInfo?.takeIf {
            it.isNotEmpty() && it.isNotBlank()
        }?.let { info ->
            val notice = Gsons.instance.default.safelyFromJsonType<BookingInfo>(
                info, object : TypeToken<BookingInfo>() {}.type
            )
            // If the body fails to parse or has no actionUrl, the default notification link is
            // used.
            val target = notice?.actionUrl ?: "foody://driver/n/driver/notification"
            val deeplinkUri = Uri.parse(resolveActionUrl(target))
            if (DeepLinkManager.verify(deeplinkUri, true)) {
                LogManager.logWarning("BookingUpdateProcessor") {
                    "Redirect to $deeplinkUri"
                }
                DeepLinkManager.processDeepLink(AppContextHolder.context, deeplinkUri)
            } else {
                LogManager.logVerbose("BookingUpdateProcessor") {
                    "Invalid deep link $deeplinkUri"
                }
            }
            // The saved value is cleared whether or not the link verified, so each stored push is
            // acted on at most once.
            updateInfo = ""
        }
    }

    override fun onRawBodyParsed(
        rawBody: JsonBody,
        msg: AbsWssPushProcessor<BookingInfo>.ParsedPushMessage
    ) {
        super.onRawBodyParsed(rawBody, msg)
        // Only background arrivals are stored, and a newer one replaces an earlier unhandled one.
        if (!ActivityTracker.instance.isForeground()) {
            updateInfo = rawBody.toJson()
            LogManager.logWarning("BookingUpdateProcessor") {
                "Write push info into sp $updateInfo"
            }
        }
    }
}
