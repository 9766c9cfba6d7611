/*
 * Sends a captured photo's two URI strings across the React Native bridge as a map with the keys
 * "uri" and "tnUri".
 */
package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class TakingPhotoResult(
        val uri: String,
        val tnUri: String
) : WritableResult {

    override fun getWritableMap(): WritableMap = Arguments.createMap().apply {
        putString("uri", uri)
        putString("tnUri", tnUri)
    }

}
