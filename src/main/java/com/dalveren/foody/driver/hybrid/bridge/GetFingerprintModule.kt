/*
 * Answers the "getDeviceFingerprint" bridge call with the fingerprint from SecuritySDK, wrapped in
 * ApiResponse.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import app.bridge2.ApiResponse
import app.bridge2.FingerprintData
import app.json.holder.WebViewHandler
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.security.SecuritySDK
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public class GetFingerprintModule(context: Context) : WebViewHandler<Void, ApiResponse> (context, Void::class.java,
    ApiResponse::class.java) {

    override fun getActionName(): String {
        return "getDeviceFingerprint"
    }

    override fun onBridgeCalled(request: Void?) {
        // The lookup runs on the IO dispatcher in GlobalScope, so it is not tied to the page's
        // lifetime, and respond is called from that coroutine.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val fingerPrint = SecuritySDK.getDeviceFingerPrint()
            val result = ApiResponse(FingerprintData(fingerPrint))
            respond(result)
        }
    }
}
