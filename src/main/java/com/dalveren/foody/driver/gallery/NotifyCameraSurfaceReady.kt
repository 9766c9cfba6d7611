/*
 * Posts true to the module's previewActive flag and touches no other state.
 */
package com.dalveren.foody.driver.gallery

internal fun notifyCameraSurfaceReady(module: CameraViewModule) {
    module.previewActive.postValue(true)
}
