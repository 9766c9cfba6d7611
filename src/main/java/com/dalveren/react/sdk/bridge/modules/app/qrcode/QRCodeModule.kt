/*
 * Exposes QR-code extraction to JavaScript under the bridge name GAQRCodeExtractor. The JSON
 * string parameter is parsed into a QRCodeExtractorRequest and passed, with the promise wrapped in
 * PromiseResolver, to the injected IQRCodeModuleProvider, which then settles the promise. An empty
 * string or unparsable JSON rejects the promise with E_INVALID_PARAM before the provider is
 * called.
 */
package com.dalveren.react.sdk.bridge.modules.app.qrcode

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.QRCodeExtractorRequest
import com.dalveren.react.sdk.util.GsonUtil

@ReactModule(name = QRCodeModule.NAME)
class QRCodeModule(val reactContext: ReactApplicationContext, val implementation: IQRCodeModuleProvider): ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun extractQRCode(param: String, promise: Promise) {
        // An empty string is rejected without attempting to parse it.
        if (param.isNotEmpty()) {
            // The string must be JSON for QRCodeExtractorRequest. Gson throws on malformed input,
            // and that rejects the promise.
            val request: QRCodeExtractorRequest = try {
                GsonUtil.GSON.fromJson<QRCodeExtractorRequest>(param, QRCodeExtractorRequest::class.java)
            } catch (e: Exception) {
                promise.reject("E_INVALID_PARAM", e)
                return
            }
            implementation.extractQRCode(request, PromiseResolver(promise))
        } else {
            promise.reject("E_INVALID_PARAM", "param is empty")
        }
    }

    companion object {
        const val NAME = "GAQRCodeExtractor"
    }
}
