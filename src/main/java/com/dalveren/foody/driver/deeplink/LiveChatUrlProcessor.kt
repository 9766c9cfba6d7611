/*
 * Sends http links aimed at the chatbot host for the current environment and country to the in-app
 * live chat. canHandle builds the expected host from GlobalConfig. handle waits for a current
 * Activity and then launches the chat.
 */
package com.dalveren.foody.driver.deeplink

import android.content.Context
import android.net.Uri
import appstate.ActivityTracker
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.android.deeplink.processor.DeepLinkProcessor
import com.dalveren.foody.driver.global.GlobalConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.livechat.LiveChat
import app.logging2.LogManager
import app.threading.HandlerDispatchers

class LiveChatUrlProcessor : DeepLinkProcessor() {
  override val pathPrefix: String = ""

  override fun canHandle(uri: Uri): Boolean {
    // With country domain "sg", "live" gives chatbot.example.sg and "staging" gives
    // chatbot.uat.example.sg. Any other env, such as "test", gives chatbot.test.example.sg.
    val host = when (GlobalConfig.normalizedEnv) {
      "live" -> "chatbot.example.${GlobalConfig.countryDomain}"
      "staging" -> "chatbot.uat.example.${GlobalConfig.countryDomain}"
      else -> "chatbot.${GlobalConfig.normalizedEnv}.example.${GlobalConfig.countryDomain}"
    }
    LogManager.logWarning(TAG) { "url host: $host" }
    // Both the http check and an exact host match are required. Any other subdomain is not
    // claimed.
    return DeepLinkManager.isHttpUri(uri) && uri.host == host
  }

  override fun handle(context: Context, uri: Uri) {
    // Only "from" is forwarded, defaulting to "driver". utm_source is read separately.
    val paramsFrom = uri.getQueryParameter("from") ?: "driver"
    val queryParameter = mutableMapOf("from" to paramsFrom)
    // awaitCurrentActivity is a suspend call, so the chat launch waits inside this coroutine. The
    // caller returns at once.
    GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
      val currentActivity =
          ActivityTracker.awaitCurrentActivity()
      LogManager.logWarning(TAG) { "navigateToLiveChatActivity() >>> currentActivity=$currentActivity utm_source: ${uri.getQueryParameter("utm_source")}" }
      // The last argument is true only when utm_source equals "apppn".
      LiveChat.launchChat(currentActivity, queryParameter, uri.getQueryParameter("utm_source") == "apppn")
    }
  }

  companion object {
    private const val TAG = "LiveChatUrlProcessor"
  }
}
