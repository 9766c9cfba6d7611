/*
 * Uploads a captured selfie for a profile update and reports the result through the shared camera
 * LiveData. uploadPicture checks the path and the file, then uploadByMMS uploads on a background
 * dispatcher and streams progress into mutableRetryCount. Success goes through onPathChanged with
 * the returned URL, and each failure goes through showError. Both paths end by posting FINISH.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import androidx.lifecycle.viewModelScope
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import kotlinx.coroutines.launch
import app.logging2.logInfo as plogi
import app.logging2.logWarning as plogw
import app.threading.HandlerDispatchers

class ProfileUpdateSelfieCameraViewModel : CommonCameraViewModel() {

    override fun uploadPicture(path: String?) {
        if (path == null) {
            showError("uploadByMMS() >>> path is null.")
            return
        }

        // getFile belongs to the base view model, and a null result stops the upload before it
        // starts.
        getFile(path) ?: run {
            showError("uploadByMMS() >>> getFile failed")
            return
        }

        uploadByMMS(path)
    }

    override fun showError(msg: String) {
        "CommonCameraViewModel".plogi { msg }
        // The detailed msg is only logged, and the user always sees the same server-error text.
        mutableUploadMessage.postValue(Utils.getResString(R.string.server_error))
        mutableUploadState.postValue(UploadPicState.FINISH)
    }

    override fun onPathChanged(path: String?) {
        super.onPathChanged(path)
        // postValue is used because this is called from the upload coroutine, which runs off the
        // main thread.
        mutableUploadUrl.postValue(path)
        mutableUploadState.postValue(UploadPicState.FINISH)
        mutableCaptureAllowed.postValue(true)
    }

    fun uploadByMMS(path: String) {
        viewModelScope.launch(HandlerDispatchers.getApiDispatcher()) {
            val url = MMSUploadServiceHelper.uploadSLCPhotoForMIT(path) { percentage ->
                "CommonCameraViewModel".plogw { "uploadSLCPhotoForMIT() >>> percentage = $percentage" }
                mutableRetryCount.postValue(percentage)
            } ?: kotlin.run {
                showError("uploadSLCPhotoForMIT() >>> failed")
                // Leaving the coroutine here means onPathChanged is never reached with a null URL.
                return@launch
            }

            onPathChanged(url)
        }
    }
}
