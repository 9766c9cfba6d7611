package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName

/**
 * An image to read a QR code from.
 */
class QRCodeExtractorRequest(@SerializedName("imageUrl") val imageUrl: String? = null)
