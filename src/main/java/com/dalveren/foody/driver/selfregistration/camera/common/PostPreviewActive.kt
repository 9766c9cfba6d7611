/*
 * Sets the view model's preview-active flag to true through its static accessor.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

fun postPreviewActive(
    viewModel: CommonCameraViewModel,
) {
    CommonCameraViewModel.getMutablePreviewActiveStatic(viewModel).postValue(true)
}
