package com.dalveren.web.sdk.bridge.protocol.screenshot

import jsonbase.JsonBaseResponse
import l9.c_2

/**
 * Carries the captured image's path together with its width and height.
 */
data class CaptureScreenshotResponse(
    @c_2("path")
    val path: String,
    @c_2("width")
    val width: Int,
    @c_2("height")
    val height: Int,
) : JsonBaseResponse()
