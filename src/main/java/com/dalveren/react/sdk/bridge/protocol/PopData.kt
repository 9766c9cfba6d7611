package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * What a closing page hands back to the page below it (the "popData" extra).
 */
class PopData(@SerializedName("data") val data: String? = null)
