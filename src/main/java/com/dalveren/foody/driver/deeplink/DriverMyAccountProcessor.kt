/*
 * Handles the deep link that opens the driver's account page through the ToB SDK flow. That flow
 * needs an Activity. canHandle matches the exact host and path. handle finds an Activity and
 * starts ToBSDKProfileFlow on the main thread.
 */
package com.dalveren.foody.driver.deeplink

import android.app.Activity
import android.content.Context
import android.net.Uri
import appstate.ActivityTracker
import com.dalveren.android.deeplink.processor.DeepLinkProcessor
import com.dalveren.foody.driver.login.flow.ToBSDKProfileFlow
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.request3.ToBSDKProfileRequest
import app.threading.HandlerDispatchers

class DriverMyAccountProcessor : DeepLinkProcessor() {
  /**
   * An empty prefix leaves matching to canHandle, which needs this exact host and path.
   */
  override val pathPrefix: String = ""


  override fun canHandle(uri: Uri): Boolean =
      uri.host == "driver" && uri.path == "/n/driver/tob_account"

  override fun handle(context: Context, uri: Uri) {
    // When the given context is not an Activity, the tracker's current activity is used. If
    // neither exists, the link is dropped after a log line.
    val activity = context as? Activity ?: ActivityTracker.getCurrentActivity()
    if (activity == null) {
      LogManager.logInfo("DriverMyAccountProcessor") { "activity is null, can't open tobactivity(TobSDK require)" }
      return
    }
    // The immediate dispatcher runs the flow at once when already on the main thread. The activity
    // is passed only through a WeakReference.
    GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
      ToBSDKProfileFlow(ToBSDKProfileRequest(WeakReference(activity))).awaitResult()
    }
  }

  companion object
}
