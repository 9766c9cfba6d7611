/*
 * Fixes the request and response types of a web view handler for Google Pay payment requests;
 * subclasses supply the concrete handler.
 */
package app.bridge.googlepay

import com.dalveren.web.sdk.bridge.internal.WebDataResponse
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentRequest
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse

import app.json.holder.WebViewHandler

/**
 * Passes null for all three WebViewHandler constructor arguments, and the reply is wrapped in
 * WebDataResponse.
 */
abstract class GooglePayRequestPaymentBridge protected constructor() :
    WebViewHandler<GooglePayRequestPaymentRequest, WebDataResponse<GooglePayRequestPaymentResponse>>(null, null, null)
