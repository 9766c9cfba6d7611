/*
 * Handles a finished save: a null, empty or missing file resumes the preview; otherwise the
 * preview pauses, the path is published and handed to the album on the IO dispatcher.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import app.threading.HandlerDispatchers
import com.dalveren.android.base.common.AlbumHelper
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import kotlinx.coroutines.withContext
import fileutils.FileUtils3
import java.io.File

internal suspend fun CommonCameraViewModel.onPictureSaveSuccess(
  path: String?
) {
  val picture = path
  if (picture == null || picture.isEmpty() || !FileUtils3.isFileExists(File(picture))) {
    resumeCameraPreview()
  } else {
    pauseCameraPreview()
    mutablePicturePath.value = picture
    withContext(HandlerDispatchers.ioDispatcher){
      AlbumHelper.savePicToAlbum(picture)
    }
    // The UI mode is set only after the album call returns, because withContext suspends until
    // that call is done.
    mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
  }
}
