/*
 * Deletes a previously taken picture in the background, removing it through deleteFromDatabase and
 * from disk, and logs the start, the launch and both delete results.
 */
package com.dalveren.foody.driver.gallery

import app.threading.HandlerDispatchers
import java.io.File
import app.logging2.LogManager as PLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.io.existsSafely

/**
 * 删除上次拍摄的图片
 */
internal fun CameraViewModule.restorePicture(path: String?) {
    PLog.d("CameraViewModule", RestorePictureStartLog)

    // A null path ends the call right after the start log.
    if (path == null) {
        return
    }

    // The work runs in GlobalScope, so this function returns before any deletion happens and the
    // work is not cancelled with a caller's scope.
    GlobalScope.launch(HandlerDispatchers.io()) {
        val deprecateFile = File(path)
        // Missing paths and directories are skipped without a further log.
        if (deprecateFile.existsSafely() && deprecateFile.isFile) {
            PLog.d("CameraViewModule", RestorePictureLaunchLog(path))

            GlobalScope.launch(HandlerDispatchers.io()) {
                // The database entry is removed before the file; neither result reaches callers,
                // both are only logged.
                val dbDelResult = deleteFromDatabase(deprecateFile)
                val fileDelResult = deprecateFile.delete()

                PLog.d("CameraViewModule", RestorePictureResultLog(path, dbDelResult, fileDelResult))
            }
        }
    }
}
