/*
 * Raises the module's loading flag and changes no other state.
 */
package com.dalveren.foody.driver.gallery

internal fun markUploadStarted(module: CameraViewModule) {
    module.loading.value = true
}
