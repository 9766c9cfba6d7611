/*
 * Sets the view model's capture-enabled flag to true through its static accessor.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

fun postCaptureEnabled(
    viewModel: CommonCameraViewModel,
) {
    CommonCameraViewModel.getMutableCaptureEnabledStatic(viewModel).postValue(true)
}
