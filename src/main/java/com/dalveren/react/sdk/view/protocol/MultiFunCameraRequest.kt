/*
 * Pairs an integer mode with a raw Gson JsonObject config that is left unparsed here.
 */
package com.dalveren.react.sdk.view.protocol

import com.google.gson.JsonObject

data class MultiFunCameraRequest(
        val mode: Int,
        val config: JsonObject
)
