/*
 * Handles pushes carrying a SlotIncomeSummary. After the base class parses the raw body, it moves
 * to the main dispatcher inside LoginScope and checks whether the app is in the foreground. In the
 * foreground it shows a popup; in the background it posts a system notification that deep-links to
 * the hub performance page for that slot. The notification text comes from a localized template
 * filled with formatted hub, date, interval and income values.
 */
package com.dalveren.foody.driver.order.push.hub

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import appstate.ActivityTracker
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import app.config2.DeepLinks
import app.model.income.SlotIncomeSummary
import app.model.income.toOverview
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import app.logging2.LogManager
import notification.NotificationData
import notification.NotificationReportInfo
import notification.PlatformSystemData
import notify.handler.UrlNotifyHandler
import dorrovik.ActivityPopWrapper
import app.popup3.PopInfo
import app.text.TimeFormatter
import app.threading.mainDispatcher

object HubSlotSummaryProcessor : AbsWssPushProcessor<SlotIncomeSummary>() {

    override val pushType: Int = 19

    override val bodyClass: Class<SlotIncomeSummary> = SlotIncomeSummary::class.java

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<SlotIncomeSummary>.ParsedPushMessage) {
        // The base handling runs first. The display decision is then launched on mainDispatcher so
        // that the foreground check and both display paths run on the thread their @MainThread
        // annotations require.
        super.onRawBodyParsed(rawBody, msg)
        val info = msg.body
        LoginScope.launch(mainDispatcher) {
            val isAppForeground = ActivityTracker.isForeground()
            LogManager.logWarning("HubSlotSummaryProcessor") {
                "onPushMessageReceived() >>> ready to display, foreground[$isAppForeground], infos:\n$info"
            }
            // The log is written before either branch, so each push records whether it became a
            // popup or a notification.
            if (isAppForeground) {
                trackSummary(info)
            } else {
                showNotification(info, msg.seqId, msg.sourceType.type)
            }
        }
    }

    @MainThread
    @VisibleForTesting
    fun showNotification(info: SlotIncomeSummary, seqId: String, sourceType: Int?) {
        val title = Utils.getResString(R.string.hub_slot_pn_title)
        val formatTemplate = Utils.getResString(R.string.hub_slot_pn_content)
        val content = formatContent(formatTemplate, info)

        // The deep link is the base URL plus a fixed route, with slotId as the only query
        // parameter.
        val deeplink = DeepLinks.rnBaseUrl + "/@shopee-rn/main/HUB_PERFORMANCE?slotId=${info.slotId}"
        val url = PlatformSystemData(deeplink)
        // The report info carries the push's sequence id and source type, tagged
        // "hub_slot_summary", so the notification can be tied back to this push.
        val reportInfo = NotificationReportInfo(sourceType, seqId = seqId, type = "hub_slot_summary", slotId = info.slotId)

        val notifyData = NotificationData(title, content, url, reportInfo)
        UrlNotifyHandler.showNotifyMessage(notifyData)
    }

    /**
     * The template always receives five arguments in this order: hub name, date, start time, end
     * time and total income. Any null field becomes an empty string instead of failing the format.
     * For example, a null intervalEnd leaves the fourth placeholder blank.
     */
    private fun formatContent(template: String, info: SlotIncomeSummary): String {
        return template.format(
            info.hubName.orEmpty(),
            info.slotDate?.let { TimeFormatter.formatDate(it) } ?: "",
            info.intervalStart?.let { TimeFormatter.formatHourMinute(it) } ?: "",
            info.intervalEnd?.let { TimeFormatter.formatHourMinute(it) } ?: "",
            CurrencyUtils.formatPrice(info.totalIncome.orEmpty(), true))
    }

    @MainThread
    private fun trackSummary(info: SlotIncomeSummary) {
        // The popup is keyed by info.createUniqueKey() and is created as not cancelable.
        val popInfo = PopInfo(popName = "HubSlotSummary", data = info.toOverview(), popId = info.createUniqueKey(), cancelable = false)
        ActivityPopWrapper().showPop(popInfo)
    }
}
