/*
 * A camera screen opened through the router path in its @Route annotation, built on
 * CommonCameraActivity. This subclass supplies the base class with a view model, a facing value
 * and a widgets object. initView inflates the layout with data binding, puts the inherited
 * dataBinding and the view model into it, and then hands the base class a SurfaceViewManager
 * wrapped around the root view.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfregmormal

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.SelfRegNormalCameraBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import preview.SurfaceViewManager
import selfregistration.SelfRegistrationCameraViewModel

@Route(path = "/driver/self_reg_normal_camera")
class SelfRegNormalCameraActivity : CommonCameraActivity() {

    private val cameraViewModel by viewModels<SelfRegistrationCameraViewModel>()

    override fun getViewModel() = cameraViewModel

    /**
     * The constant 0 goes to the base class unchanged.
     */
    override fun getFacing(): Int {
        return 0
    }

    override fun initView() {
        val binding: SelfRegNormalCameraBinding
        try {
            binding = DataBindingUtil.setContentView<SelfRegNormalCameraBinding>(
                this,
                R.layout.activity_self_reg_normal_camera_layout
            )
        } catch (e: Resources.NotFoundException) {
            // If the layout resource is missing, the exception is logged and the activity is
            // closed. The return keeps the unassigned binding from being used.
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.dataBinding = dataBinding
        binding.viewModel = cameraViewModel
        // With a lifecycle owner set, LiveData used in the layout's binding expressions updates
        // the views while this activity is active.
        binding.lifecycleOwner = this

        val surfaceViewManager = SurfaceViewManager(binding.root)
        surfaceViewManager.updateStatusBarMargin()
        widgets = surfaceViewManager
    }

}
