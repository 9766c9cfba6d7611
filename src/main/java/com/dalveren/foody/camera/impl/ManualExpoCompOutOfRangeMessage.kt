/*
 * Builds log text for an exposure input outside the allowed range; the bounds are read from
 * CameraWrapper when invoked, not when constructed.
 */
package com.dalveren.foody.camera.impl

internal class ManualExpoCompOutOfRangeMessage(private val input: Int) : () -> String {
    override fun invoke(): String {
        return "manualExpoCompImpl() >>> input[$input] not in range[${CameraService.CameraWrapper.expoCompensationMin} - ${CameraService.CameraWrapper.expoCompensationMax}]"
    }
}
