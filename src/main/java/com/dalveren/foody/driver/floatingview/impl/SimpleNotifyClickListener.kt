/*
 * Handles a click on a floating news item by opening its directUrl as an in-app deep link, logging
 * and returning when there is no usable link.
 */
package com.dalveren.foody.driver.floatingview.impl

import android.net.Uri
import appstate.AppContextHolder
import com.dalveren.android.deeplink.DeepLinkManager
import app.floating.FloatingActionCallback
import app.logging2.LogManager
import app.model2.NewsItem

class SimpleNotifyClickListener(data: NewsItem) : FloatingActionCallback<NewsItem>(data) {

    companion object {
        private const val TAG = "SimpleNotifyClickListener"
    }

    override fun performAction() {
        val directUrl = data?.directUrl
        if (directUrl.isNullOrBlank()) {
            LogManager.logVerbose(TAG) {
                "can't not handle this notify click because directUrl is null or blank."
            }
            return
        }

        val directUri = Uri.parse(directUrl)
        // A well-formed URL that DeepLinkManager does not accept is logged and dropped rather than
        // opened in any other way.
        if (!DeepLinkManager.verify(directUri)) {
            LogManager.logVerbose(TAG) {
                "can't not handle this notify click because directUrl is not a deeplink url. directUrl = $directUrl."
            }
            return
        }
        // This uses the application context from AppContextHolder, not a view or activity context.
        DeepLinkManager.processDeepLink(
            AppContextHolder.getContext(), directUri
        )
    }
}
