package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.binding.CameraBindingBase
import app.logging2.LogManager
import app.mediaselector.MediaSelectorConfig
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import media.preview.LocalMediaParser
import permission.PermissionUtils
import java.io.File

/**
 * The in-app camera (`/driver/camera`): preview, flash, camera switch, optional watermark, gallery
 * pick and MMS upload through [CameraViewModule]. The picked or taken pictures go back to the caller
 * as a JSON list of ImagePickResult under "CameraActivity.Picture.Path".
 */
@Route(path = "/driver/camera")
class CameraActivity : BaseActivity() {

    companion object {
        private const val TAG = "CameraActivity"
        private const val PERMISSION_CODE = 233
        private const val GALLERY_CODE = 234
        private const val REQUEST_OPEN_SYSTEM_CAMERA = 235
        const val RESULT_PICTURE_PATH = "CameraActivity.Picture.Path"
    }

    private val viewModel by viewModels<CameraViewModule>()
    private lateinit var binding: CameraBindingBase
    private lateinit var widgets: UiWidgets

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.parseBundle2(intent)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera_layout)
        binding.viewModel = viewModel
        binding.activityBinding = CameraActivityBinding()
        binding.lifecycleOwner = this
        widgets = UiWidgets(binding.root)
        widgets.applyStatusBarMargin()
        if (viewModel.showGalleryLiveData.value == true) {
            widgets.loadGalleryCover(this)
        }
        bindEvents()
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            viewModel.startCreateCameraJob(this, widgets)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CODE)
        }
    }

    private fun bindEvents() {
        viewModel.cameraStartedLiveData.observe(this) { started ->
            if (started == true) onCameraStarted()
        }
        viewModel.cameraErrorLiveData.observe(this) {
            LogManager.logInfo(TAG) { "camera error: $it" }
            ToastUtil.showResToast(this, R.string.fail_to_open_camera, 0)
        }
        // The watermark (time, location, address) is loaded for each picture shown in preview.
        viewModel.uiModeLiveData.observe(this) { mode ->
            if (mode == EnumCameraActivityUiMode.PREVIEW && viewModel.isAddWatermark) {
                viewModel.loadWatermarkInfo()
            }
        }
        viewModel.pickResultLiveData.observe(this) { result ->
            val list = result.getOrNull()
            if (list.isNullOrEmpty()) {
                LogManager.logInfo(TAG) { "no picture to return: ${result.exceptionOrNull()}" }
                return@observe
            }
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_PICTURE_PATH, Gsons.default.toJson(list)))
            finish()
        }
    }

    private fun onCameraStarted() {
        val deco = SurfaceViewDeco(this)
        deco.prepare(viewModel, viewModel.getPreviewParams())
        widgets.attachSurfaceViewDeco(deco)
        LogManager.logWarning(TAG) { "camera started, preview attached" }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.startCreateCameraJob(this, widgets)
            } else {
                ToastUtil.showResToast(this, R.string.fail_to_open_camera, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The system camera's picture is compressed, uploaded when asked, saved to the album and
            // handed back by the view model's picture task.
            REQUEST_OPEN_SYSTEM_CAMERA -> viewModel.outputFile?.takeIf { it.length() > 0 }?.let {
                lifecycleScope.launch(HandlerDispatchers.ioDispatcher) {
                    viewModel.processPictureTask(true, arrayOf(it.path))
                }
            }
            GALLERY_CODE -> LocalMediaParser.parseLocalMediaList(data, "media_list_gson")
                ?.map { it.path }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
                ?.let { compressAndProcess(it) }
        }
    }

    private fun compressAndProcess(paths: List<String>) {
        lifecycleScope.launch(HandlerDispatchers.ioDispatcher) {
            val service = SpearServiceLoader.getService(ICameraService::class.java)
            val compressed = paths.mapNotNull { service?.compressPicture(it, viewModel.maxFileSize) ?: it }
            viewModel.processPicture(compressed.toTypedArray(), true)
        }
    }

    override fun onDestroy() {
        if (::widgets.isInitialized) widgets.removeSurfaceViewDeco()
        super.onDestroy()
    }

    inner class CameraActivityBinding {
        fun onCloseBtnClicked() {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        fun onFlashLightBtnClicked() {
            viewModel.switchFlash()
        }

        fun onCameraTriggerClicked() {
            viewModel.takePicture()
        }

        fun onCameraSwitchBtnClicked() {
            viewModel.startSwitchCameraJob(this@CameraActivity, widgets)
        }

        fun onGalleryBtnClicked() {
            val config = intent?.getParcelableExtra<MediaSelectorConfig>("extra_param") ?: MediaSelectorConfig(maxCount = 1)
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/photo_selector")
                ?.putParcelable("extra_param", config)
                ?.startForResult(this@CameraActivity, GALLERY_CODE)
        }

        fun onRetakeBtnClicked() {
            viewModel.restorePicture()
        }

        fun onUsePhotoBtnClicked() {
            val path = viewModel.picturePathLiveData.value ?: return
            val watermarkView = binding.previewLayout
            lifecycleScope.launch(HandlerDispatchers.ioDispatcher) {
                val result = viewModel.addWatermark(path, watermarkView) ?: path
                if (File(result).exists()) viewModel.processPictureTask(false, arrayOf(result))
            }
        }
    }
}
