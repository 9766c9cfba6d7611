/*
 * Holds scanning options: whether the torch is on, and an integer facing-mode code.
 */
package com.dalveren.react.sdk.view.protocol

data class ScanningRequestConfig(
        val isTorchOn: Boolean,
        val facingMode: Int
)
