package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import util.FileUtils2

internal fun onPictureSaveSuccess(path: String?, module: CameraViewModule) {
    // an empty path or a file that fails the check counts as a failed capture
    if (path.isNullOrEmpty() || !FileUtils2.isValidFile(path)) {
        onPictureSaveFailed(module)
    } else {
        module.hideCaptureControls()
        // Uses value, not postValue, so call on the main thread; observers see the path before the
        // PREVIEW mode switch.
        module.saveToAlbum.value = path
        module.pickResult.value = EnumCameraActivityUiMode.PREVIEW
        if (module.isAddWatermark) {
            module.loadWatermarkInfo()
        }
    }
}
