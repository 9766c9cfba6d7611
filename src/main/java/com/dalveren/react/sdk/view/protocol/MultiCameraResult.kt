/*
 * Pairs an integer mode with a WritableResult payload and adds no serialization of its own.
 */
package com.dalveren.react.sdk.view.protocol

data class MultiCameraResult<T : WritableResult>(
        val mode: Int,
        val result: T
)
