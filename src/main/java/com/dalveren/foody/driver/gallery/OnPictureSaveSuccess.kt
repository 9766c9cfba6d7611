package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import files.FileUtils
import java.io.File

internal fun onPictureSaveSuccess(path: String?, module: CameraViewModule) {
    // an empty path or a file that fails the check counts as a failed capture
    if (path.isNullOrEmpty() || !FileUtils.isValidFile(File(path))) {
        onPictureSaveFailed(module)
    } else {
        module.pauseCameraPreview()
        // Uses value, not postValue, so call on the main thread; observers see the path before the
        // PREVIEW mode switch.
        module.picturePath.value = path
        module.uiMode.value = EnumCameraActivityUiMode.PREVIEW
        if (module.isAddWatermark) {
            module.loadWatermarkInfo()
        }
    }
}
