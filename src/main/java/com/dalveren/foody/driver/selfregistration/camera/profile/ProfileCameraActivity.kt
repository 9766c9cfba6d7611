/*
 * Shows the profile camera page. initView inflates the data-bound layout, binds it to a
 * ProfileCameraViewModel and passes a SurfaceViewManager to the inherited widgets field. The
 * binding stays a local value, so nothing reads the views after setup.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.ActivityProfileCameraLayoutBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import preview.SurfaceViewManager

/**
 * Camera page of SelfReg Profile
 */
@Route(path = "/driver/profile_camera")
class ProfileCameraActivity : CommonCameraActivity() {

    override fun getFacing(): Int = 1

    private val cameraViewModel by viewModels<ProfileCameraViewModel>()

    override fun getViewModel(): ProfileCameraViewModel = cameraViewModel

    override fun initView() {
        // A missing layout resource logs the exception, finishes the activity and skips all later
        // wiring.
        val mBinding = try {
            DataBindingUtil.setContentView<ActivityProfileCameraLayoutBinding>(
                this,
                R.layout.activity_profile_camera_layout
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.setDataBinding(dataBinding)
        mBinding.setViewModel(cameraViewModel)
        // Setting the lifecycle owner lets the layout's LiveData expressions update while the
        // activity is active.
        mBinding.lifecycleOwner = this

        val surfaceViewManager = SurfaceViewManager(mBinding.root)
        surfaceViewManager.updateStatusBarMargin()
        widgets = surfaceViewManager
    }
}
