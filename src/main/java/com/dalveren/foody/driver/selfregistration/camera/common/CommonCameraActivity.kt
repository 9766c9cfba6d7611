/*
 * Base camera screen that subclasses finish by supplying a view model, a camera facing and,
 * through initView, the widgets preview manager. On creation it asks for the camera and foreground
 * permissions. Once all of them are granted, initEvent binds the view model's LiveData, turns on
 * the orientation listener and starts the camera job. A photo taken with the camera or picked from
 * the gallery goes through the view model, and the resulting upload URL is handed back to the
 * caller with setResult. The mIsSelectingPicture and mEventsStarted flags together decide whether
 * initEvent may run, so that the camera is not started during a gallery pick and the observers are
 * bound only once.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import appstate.AppContextHolder
import base.BaseActivity
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.gallery.SurfaceViewDeco
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import com.dalveren.foody.driver.widgets.CommonDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.dialog3.ProgressDialog
import app.camera2.ImageSize2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locationpermission.LocationPermissionHelper
import app.logging2.LogManager
import media.preview.LocalMediaParser
import app.mediaselector.MediaSelectorConfig
import permission.PermissionGroups
import runtimepermission.PermissionDialog
import runtimepermission.PermissionUtils
import preview.SurfaceViewManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

abstract class CommonCameraActivity : BaseActivity(),
    PermissionUtils.PermissionCallbacks {

    /**
     * Set to true when the gallery is opened. It is cleared when the pick is cancelled, comes back
     * empty or fails to compress, or when retake is pressed. After a successful pick it stays
     * true, and initEvent returns early while it is set.
     */
    protected var mIsSelectingPicture = false
    /**
     * Click handlers for the layout. It is an inner class so each handler can reach this
     * activity's view model and call setResult.
     */
    val dataBinding = CommonCameraActivityBinding()
    /**
     * Created in onCreate, enabled only by initEvent and disabled in onDestroy.
     */
    private lateinit var sOrientationEventListener: OrientationEventListener

    /**
     * Camera plus the foreground permission group. checkPermissions and both permission callbacks
     * compare against this array.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, *PermissionGroups.ACCESS_FOREGROUND_PERMISSION)

    private var mDialog: ProgressDialog? = null
    private var permissionDialog: CommonDialog? = null
    /**
     * Never reset, so bindEvents and startCreateCameraJob run at most once for each activity
     * instance.
     */
    private var mEventsStarted = false

    /**
     * Must be assigned by the subclass in initView, because initEvent and onDestroy read it and an
     * unset lateinit throws.
     */
    lateinit var widgets: SurfaceViewManager

    abstract fun initView()

    abstract fun getViewModel(): CommonCameraViewModel

    abstract fun getFacing(): Int

    companion object {
        private const val PERMISSION_CODE = 233
        private const val GALLERY_CODE = 234

        private const val TAG = "CommonCameraActivity"
    }

    /**
     * Defaults to the screen size in pixels; for example, a 1080x2340 display gives
     * ImageSize2(1080, 2340). It is handed to the view model before the preview decoration is
     * prepared.
     */
    open fun getPreferSize(): ImageSize2 {
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        return ImageSize2(screenWidth, screenHeight)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the gallery request code is handled; results for any other code are ignored after
        // super.
        when (requestCode) {
            GALLERY_CODE -> {
                onGalleryResult(resultCode, data)
            }
        }

    }

    /**
     * The order matters here. The listener must exist and initView must set widgets before
     * checkPermissions, because checkPermissions may call initEvent at once when permissions are
     * already held.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().onIntentReceived(intent)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)
        sOrientationEventListener = InnerOrientationEventListener()
        initView()
        checkPermissions()
    }

    /**
     * Open dialogs are dismissed and the listener disabled before super tears the window down.
     */
    override fun onDestroy() {
        widgets.removeDeco()
        sOrientationEventListener.disable()
        permissionDialog?.dismiss()
        dismissProgressDialog()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getViewModel().pauseCameraPreview()
    }

    /**
     * Results for other request codes are ignored. If any denied permission is in the required
     * array, the settings dialog is shown; other denials are only logged.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LogManager.logWarning(TAG) { "onPermissionsDenied->$perms" }
        var deniedKeyPermission = false
        perms.forEach {
            if (permissions.contains(it)) {
                deniedKeyPermission = true
            }
        }
        if (deniedKeyPermission) {
            LogManager.logVerbose(TAG) { "onPermissionsDenied() >>> key permission denied. finish directly" }
            showPermissionDialog()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LogManager.logWarning(TAG) { "onPermissionsGranted->$perms" }
        // The camera starts only when every required permission is in the granted list; a partial
        // grant does nothing here.
        if (perms.containsAll(permissions.toList())) {
            LogManager.logDebug(TAG) { "onPermissionsGranted->start camera" }
            //allow permission
            initEvent()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to PermissionUtils, which reports back through onPermissionsGranted
        // and onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        getViewModel().resumeCameraPreview()
    }

    /**
     * Every observer uses this activity as its lifecycle owner. initEvent guards the call so that
     * observers are not added twice.
     */
    private fun bindEvents() {
        getViewModel().uploadSuccess.observe(this) {
            onOpenCameraSuccess()
        }
        getViewModel().uploadError.observe(this) {
            onOpenCameraFailure(it)
        }
        getViewModel().mutableUploadState.observe(this) { state ->
            LogManager.logWarning(TAG) { "upload pic state = ${getViewModel().mutableUploadState.value}" }
            when (state) {
                // UPLOAD shows the progress dialog, and every other state dismisses it.
                UploadPicState.UPLOAD -> showProgressDialog()
                UploadPicState.FINISH -> {
                    //success reset
                    dismissProgressDialog()
                }
                else -> dismissProgressDialog()
            }
        }

        getViewModel().mutableUploadMessage.observe(this) { result ->
            ToastUtil.showToast(AppContextHolder.context, result, 0)
        }
        // A true value closes the screen and a false value is ignored.
        getViewModel().mutableCaptureAllowed.observe(this) { allowClose ->
            if (allowClose) {
                finish()
            }
        }

        // The retry count is used as the progress value of the current dialog.
        getViewModel().mutableRetryCount.observe(this) {
            updateProgressDialog(it)
        }

        // Each URL overwrites the pending result with RESULT_OK, but does not finish the activity.
        getViewModel().mutableUploadUrl.observe(this) {
            //set result for earlier page
            val data = Intent()
            data.putExtra("upload_file_name_extra", it)
            setResult(Activity.RESULT_OK, data)
        }
    }

    private fun checkPermissions() {
        // If any permission is missing, a rationale dialog is shown and the flow continues in the
        // callbacks. Otherwise the camera starts straight away.
        if (!PermissionUtils.hasPermissions(this, *permissions)) {
            PermissionUtils.requestPermissions(PermissionDialog.PermissionDialogBuilder(
                this, PERMISSION_CODE, *permissions).message(R.string.app_reminder_secondary_msg)
                .positiveButton(R.string.next)
                .negativeButton(R.string.cancel_uppercase).build())
            return
        }
        initEvent()
    }

    private fun dismissProgressDialog() {
        mDialog?.dismiss()
        // Cleared so a later dismiss or progress update is a no-op.
        mDialog = null
    }

    private fun initEvent() {
        if (mIsSelectingPicture || mEventsStarted) {
            return
        }
        mEventsStarted = true

        bindEvents()
        sOrientationEventListener.enable()
        getViewModel().startCreateCameraJob(this, widgets)
    }

    private fun onGalleryResult(resultCode: Int, data: Intent?) {
        // On a cancel or an empty list the flag is cleared, so that retake can start the camera
        // again.
        if (Activity.RESULT_OK != resultCode) {
            LogManager.logWarning(TAG) { "onGalleryResult() >>> not RESULT_OK" }
            mIsSelectingPicture = false
            return
        }
        val mediaList =
            LocalMediaParser.parseLocalMediaList(
                data,
                "media_list_gson"
            )

        //valid media list
        if (mediaList.isNullOrEmpty()) {
            mIsSelectingPicture = false
            LogManager.logWarning(TAG) { "onGalleryResult() >>> empty content in RESULT_MEDIA_LIST_DATA_KEY" }
            return
        }

        LogManager.logWarning(TAG) { "onGalleryResult() >>> valid list return. size[${mediaList.size}]" }
        // Only the first item is used, matching the maxCount of 1 in the selector config.
        // Compression runs on the IO dispatcher.
        lifecycleScope.launch(HandlerDispatchers.ioDispatcher) {
            val cameraService =
                SpearServiceLoader.getService(com.dalveren.foody.camera.service.ICameraService::class.java)
            val path = cameraService?.compressPicture(
                mediaList.first().path,
                2097152L
            )
            // The path is null either when no camera service is registered or when compressPicture
            // returns null.
            if (null == path) {
                LogManager.logInfo(TAG) { "compress failed." }
                mIsSelectingPicture = false
                return@launch
            }
            // The preview is a UI update, so it switches back to the main dispatcher.
            withContext(HandlerDispatchers.mainDispatcher) {
                getViewModel().showPreview(path)
            }
        }
    }

    @MainThread
    private fun onOpenCameraFailure(throwable: Throwable?) {
        // Reached through the uploadError observer; the user sees a toast and the screen stays
        // open.
        LogManager.logInfo(TAG) { "onOpenCameraFailure() >>> $throwable" }
        ToastUtil.showResToast(this, R.string.fail_to_open_camera, 0)
    }

    @MainThread
    private fun onOpenCameraSuccess() {
        // Reached through the uploadSuccess observer. The preferred size is set before prepare
        // reads the preview params.
        getViewModel().setPreferSize(getPreferSize())

        val screenDesc = SurfaceViewDeco(this)
        screenDesc.prepare(getViewModel(), getViewModel().getPreviewParams())
        // If preparation fails, no decoration is attached and nothing else happens.
        if (!screenDesc.isPrepared()) {
            LogManager.logVerbose(TAG) { "onOpenCameraSuccess() >>> surfaceDesc not prepared" }
            return
        }
        widgets.attachDeco(screenDesc)
        LogManager.logWarning(TAG) { "onOpenCameraSuccess() >>> attach finish" }
    }

    private fun showPermissionDialog() {
        // Stops a repeated denial from stacking a second dialog on top of the first.
        if (permissionDialog?.isShowing == true) {
            return
        }
        permissionDialog = CommonDialog.Builder.TitleMessageBuilder()
            .withTitle(Utils.getResString(R.string.camera_permission_title))
            .withMessage(Utils.getResString(R.string.camera_permission_content))
            .withPositiveBtn(Utils.getResString(R.string.allow_uppercase), { di, _ ->
                LogManager.logWarning(TAG) { "showPermissionDialog->allow click,jump setting page" }
                //跳转到授权页面
                LocationPermissionHelper.openAppSettings(this)
                // The buttons are built with dismissIfClick = false, so each dismisses explicitly
                // before finishing. Both choices close the activity.
                di.dismiss()
                finish()
            }, dismissIfClick = false)
            .withNegativeBtn(Utils.getResString(R.string.close_uppercase), { di, _ ->
                LogManager.logWarning(TAG) { "showPermissionDialog->close click" }
                di.dismiss()
                finish()
            }, dismissIfClick = false)
            .show2(this)
    }

    private fun showProgressDialog() {
        // A new dialog is built for each UPLOAD state and replaces the mDialog reference.
        mDialog = ProgressDialog.ProgressDialogBuilder(this)
            .setContent(Utils.getResString(R.string.uploading))
            .build()
        mDialog?.show()
    }

    private fun updateProgressDialog(progress: Int) {
        // Posts to the main thread; it does nothing when no dialog is showing.
        runOnUiThread {
            mDialog?.setProgress(progress)
        }
    }

    inner class InnerOrientationEventListener : OrientationEventListener(this@CommonCameraActivity,
        SensorManager.SENSOR_DELAY_NORMAL) {
        override fun onOrientationChanged(orientation: Int) {
            // rotation in degrees, snapped to the nearest quarter turn
            val rotation = when (orientation) {
                ORIENTATION_UNKNOWN -> 0
                in 46..135 -> 90
                in 136..225 -> 180
                in 226..315 -> 270
                else -> 0
            }

            // The value is written only when it changes, so observers aren't woken for every
            // sensor tick. lifecycleScope dispatches the write on the main thread.
            if (null == getViewModel().mutableRotation.value || rotation != getViewModel().mutableRotation.value) {
                lifecycleScope.launch {
                    getViewModel().mutableRotation.value = rotation
                }
            }
        }
    }

    inner class CommonCameraActivityBinding {


        fun onCameraTrigger() {
            LogManager.logWarning(TAG) { "onCameraTrigger() >>> " }
            getViewModel().takePicture()
            // The report code is "4" for the selfie tip screen and "-1" for every other subclass.
            if (this@CommonCameraActivity is SelfieTipCameraActivity) {
                CheckInActionLogReporter.reportCameraControl("4",
                    "capture")
            } else {
                CheckInActionLogReporter.reportCameraControl("-1",
                    "capture")
            }

        }

        fun onCloseBtnClicked() {
            LogManager.logWarning(TAG) { "onCloseBtnClicked() >>> " }
            val data = Intent()
            // The null extra together with RESULT_CANCELED tells the caller that no file was
            // uploaded.
            data.putExtra("upload_file_name_extra", null as String?)
            setResult(Activity.RESULT_CANCELED, data)
            onBackPressed()
        }

        fun onFlashLightBtnClicked() {
            LogManager.logWarning(TAG) { "onFlashLightBtnClicked() >>> " }
            getViewModel().switchFlash()
        }

        fun onGalleryBtnClicked() {
            LogManager.logWarning(TAG) { "onGalleryBtnClicked() >>> " }

            // Set before the selector opens, so that a permission grant arriving meanwhile cannot
            // start the camera. If the router service or route is unavailable, nothing opens and
            // the flag stays set.
            mIsSelectingPicture = true
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/photo_selector")
                ?.let {
                    it.putParcelable("extra_param",
                        MediaSelectorConfig(maxCount = 1,
                            nextBtnText = AppContextHolder.context.getString(R.string.confirm)))
                    it.startForResult(this@CommonCameraActivity, GALLERY_CODE)
                }
        }

        fun onRetakeBtnClicked() {
            LogManager.logWarning(TAG) { "onRetakeBtnClicked() >>> " }
            // After a gallery pick, this clears the flag and retries initEvent, which only binds
            // once because of mEventsStarted.
            if (mIsSelectingPicture) {
                mIsSelectingPicture = false
                initEvent()
            }
            getViewModel().restorePicture()
        }

        fun onSwitchCameraClicked() {
            getViewModel().toggleSelfieTip()
        }

        @MainThread
        fun onCameraReady() {
            getViewModel().onUploadClicked()
        }


    }
}
