package com.dalveren.foody.driver.gallery

/**
 * Main-thread only; markUploadFailed and markUploadSucceeded reset this to false.
 */
internal fun markUploadStarted(module: CameraViewModule) {
    module.mmsBizId.value = true
}
