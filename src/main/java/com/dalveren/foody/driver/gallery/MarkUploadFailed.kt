package com.dalveren.foody.driver.gallery

internal fun markUploadFailed(module: CameraViewModule) {
    // Cleared before the failure is published, so result observers see false.
    module.mmsBizId.value = false
    module.uploadToMms.value = Result.failure(Exception("Upload to mms failed"))
}
