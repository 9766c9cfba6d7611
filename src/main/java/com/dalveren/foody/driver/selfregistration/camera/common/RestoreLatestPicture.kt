/*
 * Removes an existing regular file at the path, first from the media store and then from disk, and
 * logs both outcomes.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import app.logging2.LogManager
import java.io.File
import fileutils.FileUtils3

internal fun CommonCameraViewModel.restoreLatestPicture(path: String) {
  val file = File(path)
  // Directories and missing paths are skipped, and nothing is logged for them.
  if (FileUtils3.isFileExists(file) && file.isFile) {
    LogManager.logDebug("CommonCameraViewModel", RestorePictureLaunchLog(path))
    val dbDelResult = this.callDeleteFromMediaStore(file)
    val fileDelResult = file.delete()
    LogManager.logDebug("CommonCameraViewModel", RestorePictureRemovedLog(path, dbDelResult, fileDelResult))
  }
}
