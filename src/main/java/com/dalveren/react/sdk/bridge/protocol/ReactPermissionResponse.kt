package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * Whether each permission asked about is granted, in the order asked.
 */
class ReactPermissionResponse(@SerializedName("result") val result: List<Boolean>)
