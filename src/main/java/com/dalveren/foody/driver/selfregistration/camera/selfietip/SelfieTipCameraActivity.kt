/*
 * Runs the selfie camera screen at route "/driver/selfie" on top of CommonCameraActivity, with
 * SelfieTipCameraViewModel as its view model. initView inflates the layout and binds it to the
 * view model, and installs a SurfaceViewManager as widgets. It also passes the intent's upload
 * flag on to the view model and calls resetSelfieTip whenever uiMode becomes PREVIEW. Every resume
 * reports a page-show event.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfietip

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.ActivitySelfieTipCameraLayoutBinding
import app.logging2.LogManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import preview.SurfaceViewManager

@Route(path = "/driver/selfie")
class SelfieTipCameraActivity : CommonCameraActivity() {

  companion object {
    const val TAG = "SelfieTipCameraActivity"
  }

  private val selfieViewModel: SelfieTipCameraViewModel by viewModels()

  override fun getViewModel(): SelfieTipCameraViewModel = selfieViewModel

  override fun getFacing(): Int = 1

  override fun initView() {
    // If the layout resource cannot be found, the error is logged and the activity is finished.
    // The early return skips all binding, widget and observer setup.
    val binding: ActivitySelfieTipCameraLayoutBinding = try {
      DataBindingUtil.setContentView(
        this, R.layout.activity_selfie_tip_camera_layout
      )
    } catch (t: Resources.NotFoundException) {
      AOPHelper.logException(t)
      AOPHelper.safelyFinishActivity(this)
      return
    }
    binding.dataBinding = dataBinding
    binding.viewModel = selfieViewModel
    binding.lifecycleOwner = this

    val root = binding.root
    val surfaceViewManager = SurfaceViewManager(root)
    surfaceViewManager.updateStatusBarMargin()
    widgets = surfaceViewManager

    // Both a null intent and a missing extra fall back to true, so a real upload happens unless
    // the caller passes false.
    selfieViewModel.realUpload = intent?.getBooleanExtra("key_real_upload", true) ?: true
    LogManager.logWarning(TAG) { "realUpload = ${selfieViewModel.realUpload}" }

    // The observer is tied to this activity's lifecycle.
    selfieViewModel.uiMode.observe(this) { uiModeCameraActivity ->
      if (uiModeCameraActivity == EnumCameraActivityUiMode.PREVIEW) {
        selfieViewModel.resetSelfieTip()
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // This runs on every resume, so coming back from the background reports the page again.
    CheckInActionLogReporter.reportCameraPageShows("4")
  }

}
