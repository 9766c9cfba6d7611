/*
 * Checks and opens deep links for the live chat portal through one shared handler, logging each
 * URL and result at warning level.
 */
package com.dalveren.foody.driver.livechat

import appstate.AppContextHolder
import deeplink.handler.DeepLinkUrlHandler
import app.logging2.LogManager

object LiveChatPortalProxy {
    private val urlHandler = DeepLinkUrlHandler(false)

    /**
     * 判断DeepLink是否可被打开
     */
    fun canHandleURLString(url: String): Boolean {
        val rst = urlHandler.isDeepLink(url)
        LogManager.logWarning("LiveChatPortalProxy") { "canHandleURLString() >>> process rst[$rst]\nurl:$url" }
        return rst
    }

    fun handleURLString(url: String): Boolean {
        // Opening uses the application context rather than an activity.
        val rst = urlHandler.handle(AppContextHolder.getContext(), url)
        LogManager.logWarning("LiveChatPortalProxy") { "handleURLString() >>> process rst[$rst]\nurl:$url" }
        return rst
    }
}
