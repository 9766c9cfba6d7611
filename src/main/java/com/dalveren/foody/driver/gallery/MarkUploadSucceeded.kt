package com.dalveren.foody.driver.gallery

import com.dalveren.foody.driver.react.module.helper.ImagePickResult

internal fun markUploadSucceeded(module: CameraViewModule, finalResult: List<ImagePickResult>) {
    // Reset first, so observers of the success result already see false.
    module.mmsBizId.value = false
    module.uploadToMms.value = Result.success(finalResult)
}
