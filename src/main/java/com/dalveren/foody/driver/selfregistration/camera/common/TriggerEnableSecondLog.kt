/*
 * Builds the same text as the first trigger log: the "surface" slot shows capture-enabled and
 * "camera" shows preview-active, both read at invoke time.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class TriggerEnableSecondLog(
    private val viewModel: CommonCameraViewModel,
) : () -> String {
    override fun invoke(): String = "_triggerEnable.update() >>> surface[${
        CommonCameraViewModel.getMutableCaptureEnabledStatic(viewModel).value
    }] camera[${
        CommonCameraViewModel.getMutablePreviewActiveStatic(viewModel).value
    }]"
}
