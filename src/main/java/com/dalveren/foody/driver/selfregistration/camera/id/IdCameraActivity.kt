/*
 * Activity behind the "/driver/id_camera" route that supplies CommonCameraActivity with a
 * DriverInfoCameraViewModel. initView inflates the ID camera layout and binds the view model and
 * the activity's data binding to it. It then hands the base class a SurfaceViewManager over the
 * root view as its widgets.
 */
package com.dalveren.foody.driver.selfregistration.camera.id

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.ActivityIdCameraLayoutBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import preview.SurfaceViewManager
import driver.selfregistration.DriverInfoCameraViewModel

@Route(path = "/driver/id_camera")
class IdCameraActivity : CommonCameraActivity() {

    /**
     * Obtained through viewModels, so one instance lasts across configuration changes and is what
     * getViewModel returns.
     */
    private val cameraViewModel by viewModels<DriverInfoCameraViewModel>()

    override fun getViewModel() = cameraViewModel

    override fun getFacing() = 0

    override fun initView() {
        val dataBinding =
            try {
                DataBindingUtil.setContentView<ActivityIdCameraLayoutBinding>(
                    this,
                    R.layout.activity_id_camera_layout
                )
            } catch (ex: Resources.NotFoundException) {
                AOPHelper.logException(ex)
                AOPHelper.safelyFinishActivity(this)
                return
            }

        dataBinding.dataBinding = this.dataBinding
        dataBinding.viewModel = cameraViewModel
        dataBinding.lifecycleOwner = this
        SurfaceViewManager(dataBinding.root).apply {
            updateStatusBarMargin()
            widgets = this
        }
    }
}
