/*
 * Forwards the host page's visibility changes to the web page as bridge events, while its own
 * action does nothing when called. Hiding sends "viewDidDisappear" with no data. Showing sends
 * "viewWillReappear" with the activity's pending pop data, which may be null, and only does so
 * inside DriverHybridActivity.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.json.holder.WebViewHandler
import app.logging2.LogManager
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.internal.BridgeMessage

internal class EventEmitterModule(context: Context) : WebViewHandler<Void, Void>(context, Void::class.java, Void::class.java) {

    override fun getActionName() = "FakeModule"

    override fun onBridgeCalled(request: Void?) {
        // empty.
    }

    override fun onHideView() {
        super.onHideView()
        LogManager.logWarning(TAG) { "Emit disappear event to web view while pausing." }
        // When jsCallback is null, no event is sent.
        jsCallback?.sendMessage(BridgeMessage.forEvent("viewDidDisappear", null))
    }

    override fun onShowView() {
        super.onShowView()
        val activity = context as? DriverHybridActivity
        activity?.let {
            LogManager.logWarning(TAG) { "Emit ${it.getPopWebViewData()} to web view while resuming." }
            jsCallback?.sendMessage(BridgeMessage.forEvent("viewWillReappear", it.getPopWebViewData()))
        }
    }

    companion object {
        private const val TAG = "EventEmitterModule"
    }
}
