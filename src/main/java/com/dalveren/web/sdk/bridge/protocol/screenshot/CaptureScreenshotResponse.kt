/*
 * Carries a captured screenshot's file path, width and height back to the caller, serialized by
 * Gson under matching JSON keys.
 */
package com.dalveren.web.sdk.bridge.protocol.screenshot

import app.base.BaseResult as JsonBaseResponse
import com.google.gson.annotations.SerializedName

data class CaptureScreenshotResponse(
    @SerializedName("path")
    val path: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
) : JsonBaseResponse()
