/*
 * Opens a URL asked for by a web page. It uses a Custom Tab, the account deletion screen, or an
 * ACTION_VIEW intent, and can then finish the hosting activity. The response status is 1 when the
 * launch went through and 0 when no activity could handle the intent.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.logging2.LogManager
import com.dalveren.foody.driver.account.AccountDeletionActivity
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest
import externallink.BaseExternalLinkModule

class OpenExternalLinkModuleImpl(context: Context) : BaseExternalLinkModule(context) {
    companion object {
        private const val tag = "bridge.openExternalLink"

        /**
         * Only exact string matches count. These URLs open AccountDeletionActivity directly
         * instead of going to the system.
         */
        private val accountDeletionLinks = listOf(
            "foodyid://driver/n/driver/account_deletion",
            "foodymy://driver/n/driver/account_deletion",
            "foodyth://driver/n/driver/account_deletion",
            "foodyvn://driver/n/driver/account_deletion",
        )
    }

    override fun onBridgeCalled(request: OpenExternalLinkRequest?) {
        // A null request returns without sending any response.
        if (request == null) {
            return
        }
        LogManager.w(tag) {
            "on openExternalLink bridge called. url = ${request.url}, useInAppBrowser = ${request.isShowInAppBrowserTitle}, isUseInAppBrowser = ${request.isUseInAppBrowser}, popself = ${request.isPopSelf}"
        }
        try {
            val uri = Uri.parse(request.url)
            // A Custom Tab is used only when it is requested and the url begins with "http", which
            // also covers "https". Other schemes fall through to the intent path.
            if (request.isUseInAppBrowser && request.url.startsWith("http")) {
                val intent = CustomTabsIntent.Builder()
                    .setShowTitle(request.isShowInAppBrowserTitle)
                    .build()
                intent.launchUrl(context, uri)
            } else {
                if (accountDeletionLinks.contains(request.url)) {
                    context.startActivity(
                        Intent(context, AccountDeletionActivity::class.java)
                    )
                } else {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, uri)
                    )
                }
            }
            // Finishing works only when the context is an Activity. Otherwise the flag has no
            // effect.
            if (request.isPopSelf) {
                (context as? Activity)?.finish()
            }
            respond(StatusResponse(1))
        } catch (e: ActivityNotFoundException) {
            LogManager.e(tag) {
                "openExternalLink failed. msg=${e.message}"
            }
            respond(StatusResponse(0))
        }
    }

}
