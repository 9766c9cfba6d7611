/*
 * Pairs a Gson JsonObject payload with its target type string, both reassignable.
 */
package com.dalveren.sdk.modules.chat

import com.google.gson.JsonObject

data class TrackingImpressionData(
    var data: JsonObject,
    var targetType: String
)
