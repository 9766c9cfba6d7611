/*
 * Sends scanned QR code strings across the React Native bridge as a map with one array under
 * "qrCode". An empty list yields an empty array.
 */
package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class ScanQRCodeResult(
        val qrCode: List<String>
) : WritableResult {

    override fun getWritableMap(): WritableMap {
        val array = Arguments.fromArray(qrCode.toTypedArray())
        return Arguments.createMap().apply {
            putArray("qrCode", array)
        }
    }

}
