/*
 * Takes the URI in a clicked intent's data and routes it to either OpsNotificationClickHandler or
 * DefaultClickHandler. handle first drops intents that have no URI or that arrive before the login
 * flow has run once. dispatch then reads the JSON report extra to choose a route. After dispatch,
 * the intent's data is cleared.
 */
package com.dalveren.foody.driver.notiservice.notify.click

import android.content.Context
import android.content.Intent
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.notiservice.notify.NotificationClickHandler
import app.logging2.logVerbose
import app.logging2.logWarning
import notification.NotificationReportInfo
import com.google.gson.reflect.TypeToken

/**
 * @description: 除了分发 URI 给 DeepLinkManager 处理,还具备强化通知点击事件能力的 URI 处理类.
 */
class CombinedClickHandler {
    /**
     * Both handlers are built on first use, so only a branch that is actually taken creates its
     * handler.
     */
    private val opsNotiHandler by lazy { OpsNotificationClickHandler() }
    private val defaultHandler by lazy { DefaultClickHandler() }

    fun handle(context: Context, intent: Intent) {
        val uri = intent.data?.toString()
        if (uri.isNullOrEmpty()) {
            logWarning(TAG) { "no need to dispatch uri because uri is $uri." }
            return
        }

        // This early return leaves intent.data untouched, so a later call with the same intent
        // still finds the URI.
        if (!LoginRepository.onceRunLoginFlowBefore()) {
            logVerbose(TAG) { "can not dispatch uri now, wait for login flow finishing." }
            return
        }

        dispatch(context, intent)
        // Clearing the data after dispatch makes a repeat call with the same intent stop at the
        // empty-URI check instead of dispatching twice.
        intent.data = null
    }

    private fun dispatch(context: Context, intent: Intent) {
        val reportInfoJson = intent.getStringExtra("notification_report_info")
        // A missing report extra leaves source null, which routes the click to defaultHandler.
        val notificationReportInfo = if (reportInfoJson == null) {
            null
        } else {
            GsonProvider.def().safelyFromJson<NotificationReportInfo>(
                reportInfoJson,
                object : TypeToken<NotificationReportInfo>() {}.type
            )
        }
        val source = notificationReportInfo?.source

        // 运营通知的点击交给 opsNotiHandler 处理
        if (isNotificationClick(intent) && source == "ops") {
            // Both conditions are required: an "ops" source on an intent not launched from a
            // notification still goes to defaultHandler.
            opsNotiHandler.handle(context, intent)
        } else {
            defaultHandler.handle(context, intent)
        }
    }

    private fun isNotificationClick(intent: Intent): Boolean {
        return NotificationClickHandler.launchFromNotification(intent)
    }

    companion object {
        private const val TAG = "CombinedClickHandler"
    }
}
