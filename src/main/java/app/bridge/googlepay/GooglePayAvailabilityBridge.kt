/*
 * Fixes the request and response types of a web view handler for Google Pay availability checks;
 * subclasses supply the concrete handler.
 */
package app.bridge.googlepay

import com.dalveren.web.sdk.bridge.internal.WebDataResponse
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayAvailabilityRequest
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayAvailabilityResponse

import app.json.holder.WebViewHandler

/**
 * Passes null for all three WebViewHandler constructor arguments, and the reply is wrapped in
 * WebDataResponse.
 */
abstract class GooglePayAvailabilityBridge protected constructor() : WebViewHandler<GooglePayAvailabilityRequest, WebDataResponse<GooglePayAvailabilityResponse>>(null, null, null)
