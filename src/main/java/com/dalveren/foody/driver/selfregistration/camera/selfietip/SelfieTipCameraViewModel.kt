/*
 * Uploads captured selfies to S3 with the "driver-selfie" key, or simulates the upload when
 * realUpload is false. A simulated upload waits 1000–1500 ms, then posts FINISH and a null URL and
 * allows capture again. showError also clears the URL and allows capture. The click and
 * path-change overrides add check-in log events after the base behaviour.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfietip

import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelfieTipCameraViewModel : CommonCameraViewModel() {

  companion object {
    private const val TAG = "SelfieTipCameraViewModel"
  }

  /**
   * The activity sets this from its intent in initView.
   */
  var realUpload: Boolean = true


  override fun uploadPicture(path: String?) {
    LogManager.logWarning(TAG) { "upload() >>> path:$path  realUpload:$realUpload" }
    if (!realUpload) {
      // Fake upload: finish after a short random delay without sending anything
      viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        // The range is inclusive, so the wait can be any value from 1000 to 1500 ms, such as 1230.
        val timeWaste = (1000L..1500L).random()
        delay(timeWaste)
        mutableUploadState.postValue(UploadPicState.FINISH)
        mutableUploadUrl.postValue(null)
        mutableCaptureAllowed.postValue(true)
      }
    } else {
      uploadToS3(path, "driver-selfie")
    }
  }


  override fun onUploadClicked() {
    super.onUploadClicked()
    CheckInActionLogReporter.reportFaceRecognitionsUpload()
  }

  override fun showError(msg: String) {
    // Runs the base S3 failure handling with a selfie-specific tag, then resets the state the same
    // way the simulated upload does, so the user can take the picture again.
    super.onUploadS3Failed(msg, "uploads3_selfie")
    mutableUploadUrl.postValue(null)
    mutableCaptureAllowed.postValue(true)
  }

  override fun onPathChanged(path: String?) {
    super.onPathChanged(path)
    CheckInActionLogReporter.reportFaceRecognitionsUploadEnd()
  }
}
