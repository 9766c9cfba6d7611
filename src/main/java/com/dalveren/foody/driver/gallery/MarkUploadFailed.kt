/*
 * Clears the loading flag, then publishes a failure result that wraps an upload-failure exception.
 */
package com.dalveren.foody.driver.gallery

internal fun markUploadFailed(module: CameraViewModule) {
    module.loading.value = false
    module.pickResult.value = Result.failure(Exception("Upload to mms failed"))
}
