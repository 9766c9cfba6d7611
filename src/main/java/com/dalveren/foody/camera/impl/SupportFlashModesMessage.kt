/*
 * Log text listing the flash modes that the given parameters report, read when invoked.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera

internal class SupportFlashModesMessage(private val params: Camera.Parameters) : () -> String {
    override fun invoke(): String {
        return "isSupportFlash, supportedFlashModes: ${params.supportedFlashModes}"
    }
}
