/*
 * Passes the URI from an intent's data to DeepLinkManager. It skips intents without data, the
 * driver home link, and URIs that DeepLinkManager.verify rejects.
 */
package com.dalveren.foody.driver.notiservice.notify.click

import android.content.Context
import android.content.Intent
import com.dalveren.android.deeplink.DeepLinkManager
import app.config2.DeepLinks
import app.logging2.logVerbose
import app.logging2.logWarning

/**
 * @description: 默认的 URI 处理类.只把 URI 分发给 DeepLinkManager 处理.
 */
class DefaultClickHandler {
    fun handle(context: Context, intent: Intent) {
        val uri = intent.data ?: return
        val link = uri.toString()

        // The match is on the whole string, so the home link with any extra query or fragment is
        // not skipped here.
        if (link == DeepLinks.driverHomeUrl) {
            logWarning(TAG) { "no need to dispatch because target page is MainActivity." }
            return
        }

        if (!DeepLinkManager.verify(uri)) {
            logVerbose(TAG) { "can not dispatch uri because it's not a deeplink uri." }
            return
        }

        logWarning(TAG) { "start to dispatch uri. uri = $uri." }

        DeepLinkManager.processDeepLink(context, uri)
    }

    companion object {
        private const val TAG = "DefaultClickHandler"
    }
}
