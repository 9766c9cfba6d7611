/*
 * Holds one integer sensitivity for a request that starts shake detection.
 */
package com.dalveren.web.sdk.bridge.protocol.shake

data class StartShakeDetectionRequest(
    val sensitivity: Int,
)
