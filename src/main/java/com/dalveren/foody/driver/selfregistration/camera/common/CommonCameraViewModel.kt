/*
 * Drives a camera capture screen: it takes a photo, shows it for review and hands it to a subclass
 * to upload. Camera setup runs as a coroutine job that stops the preview, prepares the camera
 * service and waits for its listener to answer; startPreview then enables capture. The capture
 * trigger is on only while both the capture-enabled and preview-active flags are true. takePicture
 * switches to PREVIEW mode with the saved path, and restorePicture returns to PICTURE mode,
 * deletes the photo's MediaStore row and resumes the preview. Subclasses upload in uploadPicture,
 * where they may use uploadToS3 or uploadToCdn; both check the file through getFile first and
 * report problems through showError.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera2.CompressListener
import app.camera2.CompressResultCallback
import app.camera2.ImageSize2
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.EnumSelfieTip
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.gallery.CameraViewModule
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.tracker.boussole.Boussole
import fileutils.FileUtils3
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import media.preview.PreviewController
import permission.PermissionUtils
import preview.SurfaceViewManager
import reporting.ErrorReporter
import app.threading.HandlerDispatchers
import java.io.File

abstract class CommonCameraViewModel : ViewModel(), PreviewController {

    /**
     * Read through value at each use, so every camera call below handles a null service by logging
     * and returning early instead of touching the camera.
     */
    private val cameraService = LazyFactory.create(CameraServiceProvider)
    /**
     * Nullable; uploadToS3 stops with showError when it yields no Retrofit client.
     */
    protected val networkService: INetworkService? by LazyFactory.create(NetworkServiceProvider)
    /**
     * Internal and mutable so code in the same module can change the mode; while it is PREVIEW,
     * createCamera returns without preparing the camera.
     */
    internal val mutableUiMode = MutableLiveData(EnumCameraActivityUiMode.PICTURE)
    val uiMode: LiveData<EnumCameraActivityUiMode> = mutableUiMode
    private val mutableFlashMode = MutableLiveData(EnumFlashLight.NONE)
    val flashMode: LiveData<EnumFlashLight> = mutableFlashMode
    /**
     * Kept in step with mutableFlashMode by updateFlashMode; the initial off icon matches the
     * initial NONE mode.
     */
    private val mutableFlashIcon = MutableLiveData(R.drawable.ic_flash_off)
    val flashIcon: LiveData<Int> = mutableFlashIcon
    private val mutableSelfieTip = MutableLiveData(EnumSelfieTip.OPEN)
    val selfieTip: LiveData<EnumSelfieTip> = mutableSelfieTip
    /**
     * Kept in step with mutableSelfieTip by updateSelfieTip; the initial icon is the one mapped to
     * the initial OPEN state.
     */
    private val mutableSelfieTipIcon = MutableLiveData(R.drawable.ic_top_feature_close)
    val selfieTipIcon: LiveData<Int> = mutableSelfieTipIcon
    /**
     * Held so that cancelCreateCameraJob, and through it stopPreview, can cancel a camera setup
     * that is still running.
     */
    private var createCameraJob: Job? = null

    /**
     * Set true only at the end of startPreview, after the camera has restarted its preview; every
     * other writer sets it false.
     */
    private var mutableCaptureEnabled = MutableLiveData(false)
    /**
     * Set true only by resumeCameraPreview; preparing, pausing, stopping and taking a picture all
     * set it false.
     */
    private var mutablePreviewActive = MutableLiveData(false)

    /**
     * Recomputes the AND of both flags whenever either one changes, and a null counts as false
     * through == true. For example, if capture is enabled while preview is inactive, the trigger
     * is false, and it turns true only when preview becomes active.
     */
    private val triggerEnable = MediatorLiveData<Boolean>().apply {
        addSource(mutableCaptureEnabled) {
            val enabled = it && mutablePreviewActive.value == true
            value = enabled
            LogManager.logDebug(TAG) { "mediator source1 -> captureEnable = ${mutableCaptureEnabled.value} and previewActive = ${mutablePreviewActive.value}" }
        }
        addSource(mutablePreviewActive) {
            val enabled = it && mutableCaptureEnabled.value == true
            value = enabled
            LogManager.logDebug(TAG) { "mediator source2 -> captureEnable = ${mutableCaptureEnabled.value} and previewActive = ${mutablePreviewActive.value}" }
        }
    }
    val triggerEnableData: LiveData<Boolean> = triggerEnable
    internal val mutablePicturePath = MutableLiveData<String?>()
    val picturePath: LiveData<String?> = mutablePicturePath
    /**
     * Passed as the rotation argument of takePicture; a null value is sent as 0.
     */
    val mutableRotation = MutableLiveData(0)

    /**
     * Returned to PreviewController through getPreviewParams; stays 720 by 960 until setPreferSize
     * replaces it.
     */
    var previewSize = ImageSize2(720, 960)

    override fun getPreviewParams(): ImageSize2 = previewSize

    fun setPreferSize(size: ImageSize2) {
        previewSize = size
    }
    /**
     * Both limits go to takePicture. maxFileSize is 2 * 1024 * 1024 = 2,097,152 bytes, and getFile
     * also uses it as its upper size bound.
     */
    private var jpegQuality = 80
    private var maxFileSize = 2 * 1024 * 1024L

    private val mutableShowGallery = MutableLiveData(false)
    val showGallery: LiveData<Boolean> = mutableShowGallery

    /**
     * Set true by startCreateCameraJob when camera creation returns success(true).
     */
    private var mutableUploadSuccess = MutableLiveData<Boolean>()
    var uploadSuccess: LiveData<Boolean> = mutableUploadSuccess
        private set

    private var mutableUploadError = MutableLiveData<Throwable?>()
    var uploadError: LiveData<Throwable?> = mutableUploadError
        private set

    var mutableRetryCount = MutableLiveData(0)
        private set

    /**
     * Starts as TAKE_PHOTO, becomes UPLOAD in onUploadClicked and FINISH in onUploadS3Failed.
     */
    var mutableUploadState = MutableLiveData(UploadPicState.TAKE_PHOTO)
        private set

    var mutableCaptureAllowed = MutableLiveData(false)
        private set

    var mutableUploadMessage = MutableLiveData<String>()
        private set

    val mutableUploadUrl = MutableLiveData<String>()

    /**
     * CLOSE switches to OPEN; any other value, including null, switches to CLOSE.
     */
    fun toggleSelfieTip() {
        if (selfieTip.value == EnumSelfieTip.CLOSE) {
            updateSelfieTip(mutableSelfieTip, EnumSelfieTip.OPEN)
        } else {
            updateSelfieTip(mutableSelfieTip, EnumSelfieTip.CLOSE)
        }
    }

    open fun onPathChanged(path: String?) = Unit

    protected abstract fun uploadPicture(path: String?)

    /**
     * The default null is passed straight to takePicture; subclasses override it to request a crop
     * ratio.
     */
    protected open fun getAspectRatio(): Rational? = null

    /**
     * State and icon are always written together, so observers never see an icon that doesn't
     * match the mode.
     */
    private fun updateFlashMode(target: MutableLiveData<EnumFlashLight>, newFlashState: EnumFlashLight) {
        LogManager.logDebug(TAG) { "switch flash -> $newFlashState" }
        target.value = newFlashState
        mutableFlashIcon.value = newFlashState.toFlashIconRes()
    }

    private fun updateSelfieTip(target: MutableLiveData<EnumSelfieTip>, newTipState: EnumSelfieTip) {
        target.value = newTipState
        mutableSelfieTipIcon.value = newTipState.toSelfieTipIconRes()
    }

    @MainThread
    private fun initFlashMode(cam: ICameraService) {
        // Without flash support the mode is forced to NONE. Otherwise the camera's current mode is
        // applied again and published only if setFlashMode accepts it; if it refuses, the LiveData
        // keeps its old value.
        if (!cam.isSupportFlash) {
            updateFlashMode(mutableFlashMode, EnumFlashLight.NONE)
        } else {
            val mode = cam.flashMode
            if (cam.setFlashMode(mode)) {
                updateFlashMode(mutableFlashMode, mode)
            }
        }
    }

    /**
     * Checks for a Retrofit client and then for a usable file before launching, and fails early
     * through showError. The upload runs on apiDispatcher inside viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    protected fun uploadToS3(
        path: String?,
        scene: String,
    ) {
        val retrofit = networkService?.getRetrofitClient(GlobalConfig.instance.apiBaseUrl)
        if (retrofit == null) {
            showError("retrofit = null")
            return
        }

        val f = getFile(path)
        if (f == null) {
            showError("getFile failed")
            return
        }
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            uploadS3(retrofit, scene, f)
        }
    }

    /**
     * Uses postValue, so it may be called from the worker thread doing the upload; it reports the
     * error event with the given action, then shows the server error text and marks the upload
     * FINISH.
     */
    protected fun onUploadS3Failed(
        msg: String,
        action: String,
    ) {
        LogManager.logInfo(TAG) { "uploadToS3 onFail >>>> $msg" }
        Boussole.instance.error(
            80200007,
            "",
            "",
            null,
            action,
        )
        mutableUploadMessage.postValue(Utils.getResString(R.string.server_error))
        mutableUploadState.postValue(UploadPicState.FINISH)
    }

    /**
     * Checks the path for null, then calls getFile only as an existence and size check; the
     * returned File is dropped and the original path goes to uploadByMms.
     */
    fun uploadToCdn(
        path: String?,
        uploadProfile: (String) -> Unit,
    ) {
        if (path == null) {
            val error = "uploadAdminCDN() >>> path is null."
            showError(error)
            return
        }

        val f = getFile(path)
        if (f == null) {
            showError("uploadAdminCDN() >>> getFile failed")
            return
        }

        uploadByMms(path, uploadProfile)
    }

    abstract fun showError(msg: String)

    fun cancelCreateCameraJob() {
        createCameraJob?.cancel()
        createCameraJob = null
    }

    /**
     * Stops any running preview and then suspends until the prepare listener answers. Both
     * callbacks resume on the main dispatcher, so flash setup and LiveData writes happen on the
     * main thread. On success previewActive is reset to false, because the preview has not been
     * resumed yet.
     */
    @MainThread
    private suspend fun prepareCamera(
        activity: CommonCameraActivity,
        cam: ICameraService,
    ): Result<Boolean> {
        cam.stopPreview()
        // The continuation must be resumed exactly once; each listener callback resumes it once,
        // either with success(true) or with the reported exception.
        return suspendCoroutine {
            cam.prepare(activity, activity.getFacing(), object : CompressListener {
                override fun onSuccess() {
                    LogManager.logWarning(TAG) { "cam prepared" }
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        initFlashMode(cam)
                        mutablePreviewActive.postValue(false)
                        it.resume(Result.success(true))
                    }
                }

                override fun onError(e: Exception) {
                    LogManager.logInfo(TAG) { "fail to prepared error = $e" }
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        it.resume(Result.failure(e))
                    }
                }
            })
        }
    }

    /**
     * Returns failure when the camera permission is missing or no camera service is available. It
     * returns success(false) in PREVIEW mode, leaving the camera untouched so the photo under
     * review stays on screen. Otherwise it returns the result of prepareCamera.
     */
    @MainThread
    suspend fun createCamera(
        activity: CommonCameraActivity,
        widgets: SurfaceViewManager,
    ): Result<Boolean> {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            LogManager.logInfo(TAG) { "camera permission denied" }
            return Result.failure(CameraViewModule.CameraPermissionException())
        }

        // Both flags are cleared before the mode check, so the trigger is disabled even on the
        // early return.
        mutableCaptureEnabled.postValue(false)
        mutablePreviewActive.postValue(false)
        if (EnumCameraActivityUiMode.PREVIEW == mutableUiMode.value) {
            LogManager.logDebug(TAG) { "create camera while in preview mode" }
            return Result.success(false)
        }

        val cam = cameraService.value
        if (cam == null) {
            val error = "fail to create Camera implement"
            LogManager.logInfo(TAG) { error }
            return Result.failure(Exception(error))
        }

        // Decorations are removed from the surface views before the camera is prepared.
        widgets.removeDeco()
        return prepareCamera(activity, cam)
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the file path and returns true only when at
     * least one row was deleted. An exception during delete is logged and gives false; a missing
     * provider client leaves ret null, which is reported and also gives false.
     */
    private fun deleteFromDatabase(file: File): Boolean {
        val resolver = appstate.AppContextHolder.getContext().contentResolver
        val client = resolver.acquireContentProviderClient(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val ret: Boolean? = client?.runCatching {
            val count = this.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "${MediaStore.Images.Media.DATA} = ?",
                arrayOf(file.path),
            )
            count > 0
        }?.getOrElse {
            LogManager.logInfo(TAG) { "deleteFromDatabase error = $it" }
            false
        }
        // API 24 and later close the client; older versions release it.
        if (Build.VERSION.SDK_INT >= 24) {
            client?.close()
        } else {
            client?.release()
        }
        return ret ?: run {
            LogManager.logVerbose(TAG) { "deleteFromDatabase null" }
            ErrorReporter.report(
                IllegalArgumentException(
                    "fail to fetch ContentProviderClient while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}",
                ),
            )
            false
        }
    }

    /**
     * Returns null for a null or empty path, a missing file, a file longer than maxFileSize, or
     * any exception. For example, a 3,000,000-byte file exceeds 2,097,152 and gives null, while a
     * file of exactly 2,097,152 bytes passes.
     */
    protected fun getFile(path: String?): File? {
        if (path.isNullOrEmpty() || !FileUtils3.exists(File(path))) {
            LogManager.logInfo(TAG) { "getFile failed with invalid file path" }
            return null
        }

        return try {
            File(path).run {
                if (length() > maxFileSize) {
                    LogManager.logInfo(TAG) { "getFile failed with invalid file size" }
                    return null
                }
                this
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "getFile failed with error = $e" }
            null
        }
    }

    /**
     * Pauses the camera before publishing the path and PREVIEW mode, so the live preview stops
     * before the review UI appears.
     */
    @MainThread
    fun showPreview(path: String) {
        pauseCameraPreview()
        mutablePicturePath.value = path
        mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
    }

    /**
     * Posts UPLOAD first, then hands the current path to the subclass; that path may be null if no
     * picture was taken.
     */
    open fun onUploadClicked() {
        val path = picturePath.value
        mutableUploadState.postValue(UploadPicState.UPLOAD)

        LogManager.logWarning(TAG) { "upload clicked with path = $path" }
        uploadPicture(path)
    }

    @MainThread
    fun onIntentReceived(intent: Intent?) {
        // A missing intent or a missing extra both give false.
        mutableShowGallery.value = intent?.getBooleanExtra("show_gallery", false) ?: false
    }

    /**
     * Returns false when no camera is available; previewActive ends false either way.
     */
    fun pauseCameraPreview(): Boolean {
        val cam = cameraService.value
        if (cam == null) {
            LogManager.logInfo(TAG) { "pauseCameraPreview cam is null" }
            mutablePreviewActive.postValue(false)
            return false
        }

        LogManager.logWarning(TAG) { "pause camera" }
        cam.pausePreview()
        mutablePreviewActive.postValue(false)

        return true
    }

    /**
     * Clears previewActive at once so the trigger is disabled during capture. The true result only
     * means the request was issued; the saved path or the failure arrives later through the
     * callback.
     */
    @MainThread
    fun takePicture(): Boolean {
        mutablePreviewActive.postValue(false)
        val cam = cameraService.value
        if (cam == null) {
            LogManager.logInfo(TAG) { "takePicture camera is null" }
            return false
        }
        val r = mutableRotation.value ?: 0
        cam.takePicture(r, object : CompressResultCallback {
            @AnyThread
            override fun onPathReady(path: String) {
                LogManager.logDebug(TAG) { "save picture success = $path" }
                viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                    mutablePicturePath.value = path
                    mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
                }
            }

            @AnyThread
            override fun onFailure(e: Throwable) {
                LogManager.logDebug(TAG) { "save picture failed = $e" }
                viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                    resumeCameraPreview()
                }
            }
        }, jpegQuality, maxFileSize, getAspectRatio())
        LogManager.logDebug(TAG) { "take picture requested" }
        return true
    }

    /**
     * The path is read before the LiveData is cleared. Deletion runs in GlobalScope on
     * ioDispatcher, so it is not tied to the view model lifecycle.
     */
    @MainThread
    fun restorePicture() {
        LogManager.logWarning(TAG) { "restore" }
        mutableUiMode.value = EnumCameraActivityUiMode.PICTURE

        val path = mutablePicturePath.value
        if (path != null) {
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                deleteFromDatabase(File(path))
            }
        }
        mutablePicturePath.value = null

        resumeCameraPreview()
    }

    /**
     * The only method that sets previewActive true, and only after the camera has resumed its
     * preview.
     */
    fun resumeCameraPreview(): Boolean {
        val cam = cameraService.value
        if (cam == null) {
            LogManager.logInfo(TAG) { "resumeCameraPreview cam is null" }
            mutablePreviewActive.postValue(false)
            return false
        }

        LogManager.logWarning(TAG) { "resume camera" }
        cam.resumePreview()
        mutablePreviewActive.postValue(true)
        return true
    }

    /**
     * Marked for worker threads, so the flags are changed with postValue and the capture flag
     * through a main-dispatcher launch. Any pending camera-creation job is cancelled before the
     * preview is stopped.
     */
    @WorkerThread
    override fun stopPreview() {
        cancelCreateCameraJob()
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            mutableCaptureEnabled.postValue(false)
        }

        val cam = cameraService.value
        if (cam == null) {
            LogManager.logVerbose(TAG) { "stopPreview cam is null" }
            return
        }
        cam.stopPreview()
        mutablePreviewActive.postValue(false)
        LogManager.logWarning(TAG) { "preview stopped" }
    }

    /**
     * Success(true) sets uploadSuccess; every other result sets uploadError to the exception. For
     * success(false), returned in PREVIEW mode, exceptionOrNull is null, so uploadError becomes
     * null.
     */
    @MainThread
    fun startCreateCameraJob(
        activity: CommonCameraActivity,
        widgets: SurfaceViewManager,
    ) {
        LogManager.logDebug(TAG) { "start create camera job" }
        createCameraJob = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            val result = createCamera(activity, widgets)
            if (result.isSuccess && result.getOrNull() == true) {
                mutableUploadSuccess.value = true
            } else {
                mutableUploadError.value = result.exceptionOrNull()
            }
        }
    }

    /**
     * Returns the mode in effect afterwards. Without a camera it returns NONE; when the next mode
     * equals the current one or setFlashMode refuses it, the unchanged mode is returned and the
     * LiveData is not touched. For example, AUTO with next mode ON that the camera accepts
     * publishes ON and returns ON.
     */
    @MainThread
    fun switchFlash(): EnumFlashLight {
        val cam = cameraService.value ?: return EnumFlashLight.NONE

        var lastMode = cam.flashMode
        val nextMode = cam.getNextFlashMode(lastMode)
        if (lastMode != nextMode && cam.setFlashMode(nextMode)) {
            updateFlashMode(mutableFlashMode, nextMode)
            LogManager.logWarning(TAG) { "switch to flash mode success from = $lastMode to = $nextMode" }
            lastMode = nextMode
        } else {
            LogManager.logInfo(TAG) { "fail to switch flash mode from = $lastMode to = $nextMode" }
        }

        return lastMode
    }

    /**
     * Runs uploadByMMS on apiDispatcher within viewModelScope; it does not validate the file,
     * which uploadToCdn does before calling it.
     */
    fun uploadByMms(
        path: String,
        uploadProfile: (String) -> Unit,
    ) {
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            uploadByMMS(path, uploadProfile)
        }
    }

    /**
     * Unlike toggleSelfieTip, always forces CLOSE whatever the current state.
     */
    @MainThread
    fun resetSelfieTip() {
        updateSelfieTip(mutableSelfieTip, EnumSelfieTip.CLOSE)
    }

    /**
     * ON and AUTO each map to their own drawable id; NONE and any other value map to the off icon.
     */
    private fun EnumFlashLight.toFlashIconRes(): Int = when (this) {
        EnumFlashLight.ON -> 2131232843
        EnumFlashLight.AUTO -> 2131232841
        else -> R.drawable.ic_flash_off
    }

    /**
     * OPEN maps to the close-feature icon; every other value maps to the second drawable id.
     */
    private fun EnumSelfieTip.toSelfieTipIconRes(): Int = when (this) {
        EnumSelfieTip.OPEN -> R.drawable.ic_top_feature_close
        else -> 2131232539
    }

    /**
     * Gives code in the same module access to the private MediaStore deletion, with the same
     * result rules.
     */
    internal fun callDeleteFromMediaStore(file: File): Boolean = deleteFromDatabase(file)

    companion object {
        private const val TAG = "CommonCameraViewModel"

        // These accessors expose the private flag LiveData that feeds the trigger mediator.
        fun getMutableCaptureEnabledStatic(viewModel: CommonCameraViewModel) = viewModel.mutableCaptureEnabled

        fun getMutablePreviewActiveStatic(viewModel: CommonCameraViewModel) = viewModel.mutablePreviewActive

        // Does nothing for a null service; otherwise it applies the same flash setup as camera
        // preparation.
        fun initFlash(viewModel: CommonCameraViewModel, cameraService: ICameraService?) {
            cameraService?.let { viewModel.initFlashMode(it) }
        }
    }

    @AnyThread
    override fun getCaptureParams(): ImageSize2? {
        return cameraService.value?.previewSize
    }

    /**
     * Runs on bgSingleDispatcher and returns the Job so the caller can cancel it. Capture is
     * disabled on the main thread before the preview is paused and restarted, and enabled again
     * only after startPreview returns; with no camera neither flag is changed.
     */
    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        preferWidth: Int,
        preferHeight: Int,
        onPreview: () -> Unit,
    ): Job {
        return viewModelScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            val cam = cameraService.value
            if (cam == null) {
                LogManager.logVerbose(TAG) { "startPreview camera is null" }
                return@launch
            }
            withContext(HandlerDispatchers.mainDispatcher) {
                mutableCaptureEnabled.value = false
            }
            cam.pausePreview()
            cam.startPreview(context, surfaceHolder, preferWidth, preferHeight, onPreview)
            withContext(HandlerDispatchers.mainDispatcher) {
                mutableCaptureEnabled.value = true
            }
            LogManager.logWarning(TAG) { "startPreview with surface size width = $preferWidth with height = $preferHeight" }
        }
    }
}
