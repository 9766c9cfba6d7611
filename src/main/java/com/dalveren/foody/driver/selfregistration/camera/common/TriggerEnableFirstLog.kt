/*
 * Builds a trigger-enable message by reading the capture-enabled value into the "surface" slot and
 * the preview-active value into "camera" when invoked.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class TriggerEnableFirstLog(
    private val viewModel: CommonCameraViewModel,
) : () -> String {
    override fun invoke(): String = "_triggerEnable.update() >>> surface[${
        CommonCameraViewModel.getMutableCaptureEnabledStatic(viewModel).value
    }] camera[${
        CommonCameraViewModel.getMutablePreviewActiveStatic(viewModel).value
    }]"
}
