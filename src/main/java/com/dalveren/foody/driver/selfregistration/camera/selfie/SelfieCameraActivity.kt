/*
 * Provides a front-camera selfie screen on top of CommonCameraActivity, supplying the facing, the
 * preview size and the view model the base asks for. initView inflates the layout and binds it to
 * getViewModel(). A subclass that overrides getViewModel therefore changes what the layout
 * observes. It also hands a SurfaceViewManager to the base's widgets.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.camera2.ImageSize2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel
import app.binding.ActivitySelfieCameraLayoutBinding
import app.logging2.logDebug as plogd
import preview.SurfaceViewManager
import selfregistration.SelfRegistrationCameraViewModel

@Route(path = "/driver/selfie_camera")
open class SelfieCameraActivity : CommonCameraActivity() {

    companion object {
        private const val TAG = "SelfieCameraActivity"
    }

    /**
     * viewModels() is lazy, so this instance is built only when this class's getViewModel runs.
     */
    private val selfRegViewModel: CommonCameraViewModel by viewModels<SelfRegistrationCameraViewModel>()

    override fun getViewModel(): CommonCameraViewModel = selfRegViewModel

    lateinit var mBinding: ActivitySelfieCameraLayoutBinding

    // front camera
    override fun getFacing(): Int = 1


    override fun getPreferSize(): ImageSize2 {
        // The preview view's current size is used, and both values are zero before layout.
        return ImageSize2(mBinding.preview.width, mBinding.preview.height).also {
            TAG.plogd { "getPreferSize() >>> $it" }
        }
    }

    override fun initView() {
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_selfie_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        mBinding.apply {
            dataBinding = this@SelfieCameraActivity.dataBinding
            viewModel = getViewModel()
            // The lifecycle owner lets the layout's LiveData bindings refresh while the activity
            // is active.
            lifecycleOwner = this@SelfieCameraActivity
        }.let { binding ->
            val surfaceViewManager = SurfaceViewManager(binding.root)
            surfaceViewManager.updateStatusBarMargin()
            widgets = surfaceViewManager
        }
    }
}
