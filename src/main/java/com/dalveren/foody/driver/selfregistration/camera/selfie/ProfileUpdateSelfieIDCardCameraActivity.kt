/*
 * Reuses the selfie camera screen under its own route and swaps in
 * ProfileUpdateSelfieCameraViewModel, so captures go through the profile-update upload.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import androidx.activity.viewModels
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/driver/profile_update_selfie_camera")
class ProfileUpdateSelfieIDCardCameraActivity : SelfieCameraActivity() {

    private val profileUpdateViewModel: ProfileUpdateSelfieCameraViewModel by viewModels()

    override fun getViewModel(): CommonCameraViewModel = profileUpdateViewModel
}
