/*
 * Posts true to the module's switching flag and leaves previewActive untouched.
 */
package com.dalveren.foody.driver.gallery

internal fun notifyPreviewSurfaceReady(module: CameraViewModule) {
    module.switching.postValue(true)
}
