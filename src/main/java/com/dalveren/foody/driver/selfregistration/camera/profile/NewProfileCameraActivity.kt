/*
 * Shows the profile selfie camera page. initView inflates the data-bound layout, wires it to a
 * SquareProfileCameraViewModel and hands a SurfaceViewManager to the inherited widgets field. The
 * binding is kept in mBinding so that getPreferSize can read the preview container's size later.
 * The view model's uiMode LiveData drives the selfie tip, which is reset each time the page
 * returns to preview.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.SelfRegAvatarCameraLayoutBinding
import app.camera.profile.SquareProfileCameraViewModel
import app.camera2.ImageSize2
import app.logging2.LogManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import preview.SurfaceViewManager

/**
 * Camera page of SelfReg Profile
 */
@Route(path = "/driver/profile_camera_new")
class NewProfileCameraActivity : CommonCameraActivity() {

    override fun getFacing(): Int = 1

    private val cameraViewModel by viewModels<SquareProfileCameraViewModel>()

    override fun getViewModel(): SquareProfileCameraViewModel = cameraViewModel

    lateinit var mBinding: SelfRegAvatarCameraLayoutBinding

    /**
     * Needs initView to have assigned mBinding first. Before the container is laid out, its width
     * and height read as 0, which gives a 0x0 size.
     */
    override fun getPreferSize(): ImageSize2 {
        val w = mBinding.previewContainer.width
        val h = mBinding.previewContainer.height
        val imageSize = ImageSize2(w, h)
        LogManager.logDebug(TAG) { "getPreferSize() >>> $imageSize" }
        return imageSize
    }

    override fun initView() {
        // If the layout resource is missing, the page logs the exception, finishes and returns
        // early. This leaves mBinding unassigned and nothing else wired.
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.self_reg_avatar_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.setDataBinding(dataBinding)
        mBinding.setViewModel(cameraViewModel)
        mBinding.lifecycleOwner = this
        mBinding.tvSelfieTip.text = getString(R.string.onboarding_selfie_tip)
        val surfaceViewManager = SurfaceViewManager(mBinding.root)
        surfaceViewManager.updateStatusBarMargin()
        widgets = surfaceViewManager
        // The activity is the observer's owner, so updates stop when it is destroyed. For example,
        // a switch back to PREVIEW after a capture resets the tip.
        cameraViewModel.uiMode.observe(this) { uiMode ->
            if (uiMode == EnumCameraActivityUiMode.PREVIEW) {
                cameraViewModel.resetSelfieTip()
            }
        }
    }

    companion object {
        private const val TAG = "NewProfileCameraActivity"
    }
}
