/*
 * Uploads a captured profile photo and reports the outcome through inherited LiveData fields.
 * uploadPicture sends the file through the inherited uploadToCdn. When
 * SupportEndpoints.isHelpEnabled() is true, the value from that callback is then posted to the
 * server by uploadProfile; otherwise it is published at once. Results go out with postValue, which
 * works from the background dispatcher.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import androidx.lifecycle.viewModelScope
import app.config.holder.ConfigHolder
import app.config2.SupportEndpoints
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import entity.EntityUploadProfileResp
import java.io.IOException
import com.google.gson.JsonObject as JsonBody
import kotlinx.coroutines.launch

/**
 * ViewModel of the SelfReg Profile camera page
 */
open class ProfileCameraViewModel : CommonCameraViewModel() {

    /**
     * Errors are routed to onUploadS3Failed with a fixed tag for this upload.
     */
    override fun showError(msg: String) {
        onUploadS3Failed(msg, "uploads3_admin_avatar")
    }

    override fun uploadPicture(path: String?) {
        uploadToCdn(path) { type ->
            if (SupportEndpoints.isHelpEnabled()) {
                uploadProfile(type)
            } else {
                mutableUploadUrl.postValue(type)
                mutableUploadState.postValue(UploadPicState.FINISH)
                mutableCaptureAllowed.postValue(true)
            }
        }
    }

    /**
     * 上传个人信息
     */
    private fun uploadProfile(profileName: String) {
        // Runs on the API dispatcher within viewModelScope, so the request is cancelled if the
        // view model is cleared.
        viewModelScope.launch(HandlerDispatchers.API) {
            //上传
            val response = networkService?.doPost(
                UPLOAD_URL,
                JsonBody().putString("profile_photo", profileName)
            )
            // Reading the body can throw IOException. That case is logged and treated as no body,
            // which ends in the failure branch.
            val resultStr = try {
                response?.body?.string()
            } catch (e: IOException) {
                LogManager.logWarning("CommonCameraViewModel") {
                    "uploadProfile >>> $e"
                }
                null
            }
            val uploadResp =
                ConfigHolder.appConfigManager.gson.safelyFromJson(resultStr, EntityUploadProfileResp::class.java)
            // A null uploadResp makes this false.
            val uploadSuccess = uploadResp?.code == 0
            // Success needs both code 0 and msg exactly "success". For example, code 0 with msg
            // "ok" takes the failure branch.
            if (uploadSuccess && uploadResp?.msg == "success") {
                LogManager.logWarning("CommonCameraViewModel") {
                    "uploadProfile() >>> upload success, uploadResp = $uploadResp"
                }
                mutableUploadUrl.postValue(profileName)
                mutableUploadState.postValue(UploadPicState.FINISH)
                mutableCaptureAllowed.postValue(true)
            } else {
                LogManager.logWarning("CommonCameraViewModel") {
                    "uploadProfile() >>> upload failed, uploadResp = $uploadResp"
                }
                // The failure branch posts a server-error message and FINISH but leaves
                // mutableCaptureAllowed unchanged.
                mutableUploadMessage.postValue(Utils.getResString(R.string.server_error))
                mutableUploadState.postValue(UploadPicState.FINISH)
            }
        }
    }

    companion object {
        /**
         * Built once by plain concatenation when the companion is initialised. So apiBaseUrl must
         * end with a slash, and later changes to it are not picked up.
         */
        private val UPLOAD_URL =
            GlobalConfig.apiBaseUrl + "api/driver/applicants/-/action/update-driver-photo"
    }
}
