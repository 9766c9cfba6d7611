/*
 * Handles the web page's "didTapBack" bridge call by running the onBackPressed callback supplied
 * by whoever creates the module; the call carries no payload and sends no response.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.json.holder.WebViewHandler
import app.logging2.LogManager

internal class DidTapBackModule(context: Context, val onBackPressed: () -> Unit) : WebViewHandler<Void, Void>(context, Void::class.java, Void::class.java) {

    companion object {
        const val TAG: String = "bridge.didTapBack"
    }

    override fun getActionName(): String {
        return "didTapBack"
    }

    override fun onBridgeCalled(message: Void?) {
        LogManager.logWarning(TAG) { "onBridgeCalled() >>> called" }
        onBackPressed()
    }
}
