/*
 * Sends scanned bar code strings across the React Native bridge as a map with one array under
 * "barCode". An empty list yields an empty array.
 */
package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class ScanBarCodeResult(
        val barCode: List<String>
) : WritableResult {

    override fun getWritableMap(): WritableMap {
        val array = Arguments.fromArray(barCode.toTypedArray())
        return Arguments.createMap().apply {
            putArray("barCode", array)
        }
    }

}
