package com.dalveren.react.sdk.bridge.modules.app.qrcode

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.QRCodeExtractorRequest

/** Does QRCodeModule's work: reads the QR code the request names and answers through the resolver. */
interface IQRCodeModuleProvider {
    fun extractQRCode(request: QRCodeExtractorRequest, resolver: PromiseResolver<Any>)
}
