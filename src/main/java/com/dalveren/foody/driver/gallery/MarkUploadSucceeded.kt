/*
 * Clears the loading flag, then publishes the given pick results wrapped as a success result.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.driver.react.module.helper.ImagePickResult

internal fun markUploadSucceeded(module: CameraViewModule, finalResult: List<ImagePickResult>) {
    module.loading.value = false
    module.pickResult.value = Result.success(finalResult)
}
