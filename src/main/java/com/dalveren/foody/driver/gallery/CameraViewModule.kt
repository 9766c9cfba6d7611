/*
 * ViewModel behind a custom camera screen: it owns a lazily created camera service, exposes screen
 * state as LiveData, and drives camera creation, switching, preview, capture, flash, watermarking
 * and delivery of results. A screen is expected to call parseBundle2 with its launching Intent
 * first, then startCreateCameraJob, which checks the camera permission and prepares the camera
 * through ICameraService; if that fails it falls back to the system camera app. The preview is
 * driven through the PreviewController overrides, and the shutter is enabled only while both
 * switching and previewActive are true. takePicture moves the screen to PREVIEW mode with the
 * saved path, restorePicture returns to PICTURE mode and deletes that image's MediaStore row, and
 * processPicture optionally uploads the chosen paths before posting them as pickResult.
 */
package com.dalveren.foody.driver.gallery

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.View
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder
import base.BaseActivity
import app.camera2.CompressListener
import app.camera2.CompressResultCallback
import app.camera2.ImageSize2
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.pictureuploader.MMSUploader
import com.dalveren.foody.driver.react.module.helper.ImagePickResult
import app.threading.HandlerDispatchers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import permission.PermissionUtils
import media.preview.PreviewController
import media.preview.WatermarkInfo
import reporting.ErrorReporter

/**
 * Holds camera state across configuration changes and implements PreviewController so a preview
 * surface can start and stop the camera through it; most state changes are published through
 * private MutableLiveData fields paired with read-only LiveData views.
 */
@Suppress("TooManyFunctions", "MemberVisibilityCanBePrivate")
class CameraViewModule : ViewModel(), PreviewController {
    companion object {
        private const val TAG = "CameraViewModule"
        /**
         * Request code passed to startActivityForResult when falling back to the system camera
         * app; the activity receiving the result must match on this value.
         */
        private const val REQUEST_OPEN_SYSTEM_CAMERA = 235
    }

    /**
     * Camera service created on first access by LazyFactory; it may resolve to null, and each
     * method here checks for null and logs or fails instead of using it.
     */
    private val cameraService: Lazy<ICameraService?> = LazyFactory.create(CameraServiceSupplier)
    /**
     * Set only in the system-camera fallback to the empty file whose Uri is handed to the capture
     * Intent as EXTRA_OUTPUT, so the caller can read the captured image from it afterwards.
     */
    var outputFile: File? = null
    internal val uiMode = MutableLiveData(EnumCameraActivityUiMode.PICTURE)
    val uiModeLiveData: LiveData<EnumCameraActivityUiMode> = uiMode

    private val flashMode: MutableLiveData<EnumFlashLight> = MutableLiveData(EnumFlashLight.NONE)
    val flashModeLiveData: LiveData<EnumFlashLight> = flashMode

    /**
     * Drawable shown for the flash button; kept in step with flashMode by updateFlash, starting at
     * the flash-off icon.
     */
    private val flashIconRes = MutableLiveData(R.drawable.mms_camera_flash_off)
    val flashIconResLiveData: LiveData<Int> = flashIconRes

    private val cameraCount = MutableLiveData<Int>()
    val cameraCountLiveData: LiveData<Int> = cameraCount
    private val facing = MutableLiveData<Int>()
    val facingLiveData: LiveData<Int> = facing

    /**
     * Set false before the camera is prepared or a preview is started and true once startPreview
     * has finished on the background dispatcher; combined with previewActive to enable the
     * shutter.
     */
    internal var switching = MutableLiveData(false)
    internal var previewActive = MutableLiveData(false)
    /**
     * Derived value with no setter of its own; the init block recomputes it from switching and
     * previewActive whenever either changes.
     */
    private val triggerEnable = MediatorLiveData<Boolean>()

    val triggerEnableLiveData: LiveData<Boolean> = triggerEnable
    internal val picturePath = MutableLiveData<String>()
    val picturePathLiveData: LiveData<String> = picturePath
    private val showGallery = MutableLiveData(false)
    val showGalleryLiveData: LiveData<Boolean> = showGallery
    private val watermarkInfo = MutableLiveData<WatermarkInfo?>(null)
    val watermarkInfoLiveData: LiveData<WatermarkInfo?> = watermarkInfo
    internal val loading = MutableLiveData(false)

    val loadingLiveData: LiveData<Boolean> = loading

    private var addWatermark: Boolean = false

    var serviceType: Int? = null

    private val faceRecognitionMode = MutableLiveData(false)
    val faceRecognitionModeLiveData: LiveData<Boolean> = faceRecognitionMode

    /**
     * Camera id passed to takePicture; it starts as CAMERA_FACING_BACK and is not updated by
     * camera creation or switching, which track the active camera in facing instead.
     */
    val currentCameraId = MutableLiveData(Camera.CameraInfo.CAMERA_FACING_BACK)
    /**
     * Preview size requested by the caller, defaulting to 720 x 960 and replaced in parseBundle2
     * by the prefer_width and prefer_height extras.
     */
    private var previewSize: ImageSize2 = ImageSize2(720, 960)
    var compressQuality = 80
        private set
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; passed to the camera service with compressQuality when a
     * picture is taken, and overridable by the max_file_size extra.
     */
    var maxFileSize = 2 * 1024 * 1024L // max file size 2M
        private set

    private var faceRecognitionEnabled: Boolean = false
    /**
     * The single in-flight job that creates or switches the camera; startCreateCameraJob will not
     * launch while it is active, and startSwitchCameraJob and stopPreview cancel it.
     */
    private var createCameraJob: Job? = null
    private var cameraStarted = MutableLiveData<Boolean>()

    var cameraStartedLiveData: LiveData<Boolean> = cameraStarted
        private set

    private var cameraError = MutableLiveData<Throwable>()
    var cameraErrorLiveData: LiveData<Throwable> = cameraError
        private set

    private var saveToAlbum: Boolean = true
    private var uploadToMms: Boolean = false
    /**
     * Business id for uploads; -1 means none was supplied, which makes isUploadToMmsEnabled false
     * whatever uploadToMms says.
     */
    var mmsBizId: Int = -1
        private set

    /**
     * Posted from processPicture on the IO dispatcher with one ImagePickResult per input path, in
     * input order.
     */
    internal val pickResult = MutableLiveData<Result<List<ImagePickResult>?>>()

    /**
     * Shutter gating: each source recomputes the value from its own new value and the other's
     * current value, so it is true only when both are true, e.g. switching true with previewActive
     * still null gives false.
     */
    init {
        triggerEnable.value = false
        triggerEnable.addSource(switching) {
            triggerEnable.value = it && (previewActive.value ?: false)
            LogManager.logDebug(TAG) {
                "triggerEnable >>> switching[${switching.value}] previewActive[${previewActive.value}]"
            }
        }
        triggerEnable.addSource(previewActive) {
            triggerEnable.value = it && (switching.value ?: false)
            LogManager.logDebug(TAG) {
                "triggerEnable >>> switching[${switching.value}] previewActive[${previewActive.value}]"
            }
        }
    }

    /**
     * Failure returned by createCamera and switchCamera when the CAMERA permission is not granted,
     * letting callers tell this case apart from other setup errors.
     */
    class CameraPermissionException : Exception() {
        override val message: String
            get() = "can not grant Camera permission"
    }

    val isAddWatermark get() = addWatermark

    val isSaveToAlbum get() = saveToAlbum

    val isFaceRecognitionMode get() = faceRecognitionEnabled

    val pickResultLiveData: LiveData<Result<List<ImagePickResult>?>> get() = pickResult

    @AnyThread
    override fun getCaptureParams(): ImageSize2? {
        return cameraService.value?.previewSize
    }

    /**
     * Returns the size requested through parseBundle2 rather than what the camera actually chose.
     */
    override fun getPreviewParams(): ImageSize2 = previewSize

    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        preferWidth: Int,
        preferHeight: Int,
        onPreview: () -> Unit
    ): Job = viewModelScope.launch(HandlerDispatchers.bgSingleDispatcher) {
        val cameraService = cameraService.value ?: run {
            LogManager.logVerbose(TAG) { "onSurfaceViewCreatedOrChanged() >>> camera service is null" }
            return@launch
        }
        withContext(HandlerDispatchers.mainDispatcher) {
            switching.value = false
        }
        cameraService.pausePreview()
        cameraService.startPreview(context, surfaceHolder, preferWidth, preferHeight, onPreview)
        withContext(HandlerDispatchers.mainDispatcher) {
            switching.value = true
        }
        LogManager.logWarning(TAG) {
            "onSurfaceViewCreatedOrChanged() >>> preview started, prefer size[$preferWidth * $preferHeight]"
        }
    }

    @WorkerThread
    override fun stopPreview() {
        cancelCreateCameraJob()
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            switching.postValue(false)
        }
        val cameraService = cameraService.value ?: run {
            LogManager.logVerbose(TAG) { "onSurfaceViewReleased() >>> camera service is null" }
            return
        }
        cameraService.stopPreview()
        previewActive.postValue(false)
        LogManager.logWarning(TAG) { "onSurfaceViewReleased() >>> preview stopped" }
    }

    /**
     * Formats the NTP-based current time in the default locale and time zone with the full month
     * name and zone suffix; used as the watermark's time text.
     */
    private fun formatNow(): String {
        val currentTimeMillis = NtpTimeProvider.getNtpTime()
        val date = Date(currentTimeMillis)
        val format = SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss z", Locale.getDefault())
        val tz: TimeZone = TimeZone.getDefault()
        format.timeZone = tz
        return format.format(date)
    }

    @MainThread
    fun parseBundle2(bundle: Intent?) {
        showGallery.value =
            bundle?.getBooleanExtra("show_gallery", false) ?: false
        faceRecognitionMode.value =
            bundle?.getBooleanExtra("show_face_recognition_mode", false) ?: false
        saveToAlbum = bundle?.getBooleanExtra("save_to_album", true) ?: true
        uploadToMms = bundle?.getBooleanExtra("upload_to_mms", false) ?: false
        mmsBizId = bundle?.getIntExtra("mms_biz_id", -1) ?: -1
        faceRecognitionEnabled = faceRecognitionMode.value ?: false
        addWatermark = bundle?.getBooleanExtra("add_watermark", false) ?: false
        val preferWidth = bundle?.getIntExtra("prefer_width", 720) ?: 720
        val preferHeight = bundle?.getIntExtra("prefer_height", 960) ?: 960
        previewSize = ImageSize2(preferWidth, preferHeight)
        bundle?.getIntExtra("compress_quality", 80)?.let {
            if (it in 0..100) compressQuality = it
        }
        bundle?.getLongExtra("max_file_size", 2 * 1024 * 1024L)?.let {
            maxFileSize = it
        }
        bundle?.getIntExtra("service_type", -1)?.let {
            if (it > 0) serviceType = it
        }
        LogManager.logWarning(TAG) {
            "parseBundle() >>> prefer size[${getPreviewParams().width} * ${getPreviewParams().height}], qua[$compressQuality], maxFileSize[$maxFileSize] "
        }
    }

    /**
     * Pauses the camera without releasing it and always marks the preview inactive; returns false
     * only when there is no camera service.
     */
    internal fun pauseCameraPreview(): Boolean {
        val cameraService = cameraService.value ?: run {
            LogManager.logInfo(TAG) { "pauseCameraPreview() >>> camera service is null" }
            previewActive.postValue(false)
            return false
        }
        LogManager.logWarning(TAG) { "pauseCameraPreview() >>> pause preview" }
        cameraService.pausePreview()
        previewActive.postValue(false)
        return true
    }

    @MainThread
    fun takePicture(): Boolean {
        previewActive.postValue(false)
        val cameraService = this.cameraService.value ?: run {
            LogManager.logInfo(TAG) { "picture() >>> camera service is null" }
            return false
        }
        cameraService.takePicture(currentCameraId.value ?: 0,
            object : CompressResultCallback {
                @AnyThread
                override fun onPathReady(path: String) {
                    LogManager.logDebug(TAG) { "picture() >>> onPictureSaveSuccess path[$path]" }
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        picturePath.value = path
                        uiMode.value = EnumCameraActivityUiMode.PREVIEW
                        pauseCameraPreview()
                    }
                }

                @AnyThread
                override fun onFailure(e: Throwable) {
                    LogDebug(TAG, e)
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        resumeCameraPreview()
                    }
                }

                private fun LogDebug(tag: String, e: Throwable) {
                    LogManager.logDebug(tag) { "picture() >>> onPictureSaveFailure $e" }
                }
            }, compressQuality, maxFileSize)
        LogManager.logDebug(TAG) { "picture() >>> take picture requested" }
        return true
    }

    /**
     * Runs on the IO dispatcher. When uploads are enabled the paths are uploaded first and ids are
     * matched by index, so if two paths get a single id back, the second result has a null id. An
     * upload failure yields null ids rather than a failed result, so pickResult always receives a
     * success here.
     */
    fun processPicture(filePath: Array<String>, compressFirst: Boolean) {
        viewModelScope.launch(HandlerDispatchers.ioDispatcher) {
            LogManager.logDebug(TAG) {
                "processPicture() >>> compressFirst[$compressFirst] count[${filePath.size}]"
            }
            val mmsIds = if (isUploadToMmsEnabled()) uploadToMMS(filePath) else null
            pickResult.postValue(Result.success(filePath.mapIndexed { index, path ->
                path.toImagePickResult(mmsIds?.getOrNull(index))
            }))
        }
    }

    @MainThread
    fun restorePicture() {
        LogManager.logWarning(TAG) { "restorePicture() >>> restore to picture mode" }
        uiMode.value = EnumCameraActivityUiMode.PICTURE
        val path = picturePath.value
        if (null != path) {
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                deleteFromDatabase(File(path))
            }
        }
        picturePath.value = null
        watermarkInfo.value = null
        resumeCameraPreview()
    }

    /**
     * Resumes the paused camera and marks the preview active, which re-enables the shutter once
     * switching is also true; without a camera service it marks the preview inactive and returns
     * false.
     */
    internal fun resumeCameraPreview(): Boolean {
        val cameraService = cameraService.value ?: run {
            LogManager.logInfo(TAG) { "resumeCameraPreview() >>> camera service is null" }
            previewActive.postValue(false)
            return false
        }
        LogManager.logWarning(TAG) { "resumeCameraPreview() >>> resume preview" }
        cameraService.resumePreview()
        previewActive.postValue(true)
        return true
    }

    @MainThread
    internal fun startCreateCameraJob(activity: BaseActivity, widgets: UiWidgets) {
        val job = createCameraJob
        if (job == null || !job.isActive) {
            LogManager.logDebug(TAG) { "startCreateCameraJob() >>> launch" }
            createCameraJob = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                val result = createCamera(activity, widgets)
                if (result.isSuccess) {
                    if (result.getOrNull() == true) cameraStarted.value = true
                } else {
                    // fall back to the system camera app
                    val cameraService = cameraService.value
                    if (null != cameraService) {
                        val file: File? = cameraService.createEmptyImageFile()
                        if (null != file) {
                            outputFile = file
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // From API 24 a file Uri cannot be handed to another app, so a
                            // FileProvider content Uri under this app's package-based authority is
                            // used with read permission granted; older versions pass the file Uri
                            // directly.
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                FileProvider.getUriForFile(
                                    activity,
                                    AppContextHolder.context.packageName + ".fileprovider.imagefile",
                                    file
                                )
                            } else {
                                Uri.fromFile(file)
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            // Checks that some app handles ACTION_IMAGE_CAPTURE before starting
                            // it, and reports an error instead when none does.
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                LogManager.logWarning(TAG) { "startCreateCameraJob() >>> open system camera" }
                                activity.startActivityForResult(
                                    intent,
                                    REQUEST_OPEN_SYSTEM_CAMERA
                                )
                            } else {
                                cameraError.value =
                                    Exception("can not find resolve Activity ACTION_IMAGE_CAPTURE")
                            }
                        } else {
                            LogManager.logDebug(TAG) { "startCreateCameraJob() >>> fail to create image file" }
                            cameraError.value = result.exceptionOrNull()
                        }
                    } else {
                        LogManager.logDebug(TAG) { "startCreateCameraJob() >>> camera service is null" }
                        cameraError.value = result.exceptionOrNull()
                    }

                }
            }
        } else {
            LogManager.logVerbose(TAG) {
                "checkPermissions() >>> createCameraJob is null or active[${createCameraJob?.isActive}]"
            }
        }
    }

    @MainThread
    fun startSwitchCameraJob(activity: BaseActivity, widgets: UiWidgets) {
        cancelCreateCameraJob()
        createCameraJob = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            val result = switchCamera(activity, widgets)
            if (result.isSuccess) {
                if (result.getOrNull() == true) cameraStarted.value = true
            } else {
                cameraError.value = result.exceptionOrNull()
            }
        }
    }

    @MainThread
    suspend fun switchCamera(
        activity: BaseActivity,
        widgets: UiWidgets
    ): Result<Boolean> {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            LogManager.logInfo(TAG) { "switchCamera() >>> no camera permission" }
            return Result.failure(CameraPermissionException())
        }

        switching.postValue(false)
        previewActive.postValue(false)

        widgets.removeSurfaceViewDeco()

        val cameraService = cameraService.value ?: run {
            val msg = "fail to create Camera implement"
            LogManager.logInfo(TAG) { "switchCamera() >>> $msg" }
            return Result.failure(Exception(msg))
        }

        val cameraCount = cameraService.cameraCount()
        if (cameraCount <= 1) {
            val msg = "Camera count less than 2"
            LogManager.logInfo(TAG) { "switchCamera() >>> $msg" }
            return Result.failure(Exception(msg))
        }

        // read next camera ID
        val nextFacing: Int = facingLiveData.value?.let {
            cameraService.getNextCameraID(it)
        } ?: cameraService.getNextCameraID(null)

        return createCameraWithFacing(activity, cameraService, nextFacing)
    }

    @MainThread
    fun switchFlash(): EnumFlashLight {
        val cameraService = cameraService.value ?: return EnumFlashLight.NONE
        val lastFlashMode = cameraService.flashMode
        val curFlashMode = cameraService.getNextFlashMode(lastFlashMode)
        return if (lastFlashMode != curFlashMode && cameraService.setFlashMode(curFlashMode)) {
            flashMode.updateFlash(curFlashMode)
            LogManager.logWarning(TAG) { "switchFlash() >>> [$lastFlashMode] -> [$curFlashMode]" }
            curFlashMode
        } else {
            LogManager.logInfo(TAG) { "switchFlash() >>> fail to switch [$lastFlashMode] -> [$curFlashMode]" }
            lastFlashMode
        }
    }

    /**
     * Builds a pick result for this file path. inJustDecodeBounds reads only the image header, so
     * dimensions are found without loading pixels; if decoding fails BitmapFactory leaves the
     * sizes at -1, and a thrown exception also yields -1 x -1. The MIME type is always reported as
     * JPEG.
     */
    internal fun String.toImagePickResult(mmsId: String?): ImagePickResult {
        val imageSize = try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(this, opts)
            ImageSize2(opts.outWidth, opts.outHeight)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) {
                "toImagePickResult() >>> fail to decode [${this@toImagePickResult}] $e"
            }
            ImageSize2(-1, -1)
        }
        val width = imageSize.width
        val height = imageSize.height
        return ImagePickResult(
            path = this,
            mimeType = "image/jpeg",
            width = width,
            height = height,
            mmsID = mmsId,
            uriArg = Uri.fromFile(File(this))
        )
    }

    /**
     * Sets the flash state and the matching icon together so they cannot disagree; it writes value
     * directly, so it must run on the main thread.
     */
    private fun MutableLiveData<EnumFlashLight>.updateFlash(newFlashState: EnumFlashLight) {
        LogManager.logDebug(TAG) { "update() >>> flash state[$newFlashState]" }
        value = newFlashState
        flashIconRes.value = flashIconFor(newFlashState)

    }

    /**
     * ON and AUTO have their own icons; every other state, NONE included, shows the off icon.
     */
    private fun flashIconFor(flashState: EnumFlashLight): Int {
        return when (flashState) {
            EnumFlashLight.ON -> R.drawable.mms_camera_flash_on
            EnumFlashLight.AUTO -> R.drawable.mms_camera_flash_auto
            else -> R.drawable.mms_camera_flash_off
        }
    }

    @MainThread
    internal fun attachCamera(cameraService: ICameraService) {
        initFlashMode(cameraService)
        previewActive.value = true
    }

    @MainThread
    private fun initFlashMode(cameraService: ICameraService) {
        val isSupportFlash = cameraService.isSupportFlash
        if (!isSupportFlash) {
            flashMode.updateFlash(EnumFlashLight.NONE)
            return
        }
        val flashLight = cameraService.flashMode
        if (cameraService.setFlashMode(flashLight)) {
            flashMode.updateFlash(flashLight)
        }
    }

    /**
     * Uploads all paths in one batch under mmsBizId; returns null for a null array or a failed
     * upload, otherwise the ids returned by the uploader.
     */
    internal suspend fun uploadToMMS(filePath: Array<String>?): List<String>? {
        val uploader =
            MMSUploadServiceHelper.createUploader(mmsBizId)
        val paths = filePath ?: return null
        val uploadResult = with(MMSUploader) { uploader.batchSuspendUpload(mmsBizId, paths) }
        uploadResult.exceptionOrNull()?.let {
            LogManager.logInfo(TAG) { "uploadToMMS() >>> fail to upload $it" }
            return null
        }
        return uploadResult.getOrNull()
    }

    @WorkerThread
    fun addWatermark(picturePath: String, watermarkView: View): String? {
        return if (addWatermark && watermarkInfoLiveData.value != null) {
            WatermarkUtils.mergeWatermarkToFile(picturePath, watermarkView)
        } else null
    }

    /**
     * Clearing the reference after cancel lets startCreateCameraJob launch a new job right away.
     */
    private fun cancelCreateCameraJob() {
        createCameraJob?.cancel()
        createCameraJob = null
    }

    @MainThread
    suspend fun createCamera(
        activity: BaseActivity,
        widgets: UiWidgets
    ): Result<Boolean> {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            LogManager.logInfo(TAG) { "createCamera() >>> no camera permission" }
            return Result.failure(CameraPermissionException())
        }

        switching.postValue(false)
        previewActive.postValue(false)

        if (EnumCameraActivityUiMode.PREVIEW == uiMode.value) {
            LogManager.logDebug(TAG) { "createCamera() >>> in preview mode, skip" }
            return Result.success(false)
        }

        val cameraService = cameraService.value ?: run {
            val msg = "fail to create Camera implement"
            LogManager.logInfo(TAG) { "createCamera() >>> $msg" }
            return Result.failure(Exception(msg))
        }

        val cameraCount = cameraService.cameraCount()
        this.cameraCount.value = cameraCount

        widgets.removeSurfaceViewDeco()

        // nextFacing
        val nextFacing: Int = facingLiveData.value
            ?: cameraService.getNextCameraID(null)

        val finalFacing = if (isFaceRecognitionMode) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            nextFacing
        }

        return createCameraWithFacing(activity, cameraService, finalFacing)
    }

    @MainThread
    private suspend fun createCameraWithFacing(
        activity: BaseActivity,
        cameraService: ICameraService,
        nextFacing: Int
    ): Result<Boolean> {
        cameraService.stopPreview()

        LogManager.logWarning(TAG) {
            "createCamera() >>> " +
                    "cameras.count[${cameraCount.value}] " +
                    "last.facing[${facingLiveData.value}] " +
                    "new.facing[$nextFacing]"
        }
        facing.value = nextFacing

        return suspendCoroutine { continuation ->
            cameraService.prepare(activity, nextFacing, object : CompressListener {
                override fun onSuccess() {
                    LogManager.logWarning(TAG) { "createCamera() >>> prepare success" }
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        attachCamera(cameraService)
                        continuation.resume(Result.success(true))
                    }
                }

                override fun onError(e: Exception) {
                    LogManager.logInfo(TAG) { "createCamera() >>> prepare error $e" }
                    viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                        continuation.resume(Result.failure(e))
                    }
                }
            })
        }
    }

    /**
     * delete data from MediaStore by file path
     *
     * @param file need delete file
     * @return true while delete success, false delete fail
     */
    internal fun deleteFromDatabase(file: File): Boolean {
        val context: Context = AppContextHolder.context
        val contentProviderClient =
            context.contentResolver.acquireContentProviderClient(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (null == contentProviderClient) {
            LogManager.logVerbose(TAG) { "deleteFromDatabase() >>> ContentProviderClient is null" }
            ErrorReporter.report(IllegalArgumentException("fail to fetch ContentProviderClient while insert, maybe Unknown URL:" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            return false
        }

        val deleteCount = kotlin.runCatching {
            contentProviderClient.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_data = ?",
                arrayOf(file.path)
            )
        }.getOrElse {
            LogManager.logInfo(TAG) { "deleteFromDatabase() >>> fail to delete $it" }
            -1
        }

        // ContentProviderClient.close replaced release from API 24, so the call depends on the
        // running version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentProviderClient.close()
        } else {
            contentProviderClient.release()
        }
        return deleteCount > 0
    }

    /**
     * The fully qualified name calls the package-level function of the same name; an unqualified
     * call would resolve to this member and recurse. It runs on the API dispatcher.
     */
    private suspend fun getAddressInfo(location: Location): String {
        return withContext(HandlerDispatchers.apiDispatcher) {
            com.dalveren.foody.driver.gallery.getAddressInfo(location)
        }
    }

    /**
     * Builds watermark text on the main dispatcher with loading set for the duration. The time is
     * always filled in; location and address are added only if a location arrives within two
     * minutes (120,000,000,000 ns). The info is published even without a location, which is what
     * lets addWatermark proceed.
     */
    fun loadWatermarkInfo() {
        viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            loading.value = true
            val watermarkInfo = WatermarkInfo()
            watermarkInfo.time = formatNow()
            val timeoutInNanos =
                TimeUnit.MINUTES.toNanos(2L)
            val location = LocationSourceImpl2.getLocation(true, timeoutInNanos)
            if (location == null) {
                LogManager.logVerbose(TAG) { "getWatermarkInfo() >>> location is null" }
            } else {
                LogManager.logWarning(TAG) { "getWatermarkInfo() >>> location ready" }
                val locationStr = formatLocation(location)
                watermarkInfo.location = locationStr
                val address = getAddressInfo(location)
                watermarkInfo.address = address
            }
            this@CameraViewModule.watermarkInfo.value = watermarkInfo
            loading.value = false
        }
    }

    /**
     * Plain "latitude, longitude" text using Double.toString, e.g. 1.5 and 2.25 give "1.5, 2.25".
     */
    private fun formatLocation(location: Location): String {
        return location.latitude.toString() + ", " + location.longitude
    }

    /**
     * Uploading needs both the upload_to_mms flag and a supplied mms_biz_id, since -1 is the value
     * used when the id is missing.
     */
    internal fun isUploadToMmsEnabled(): Boolean {
        return uploadToMms && mmsBizId != -1
    }
}
