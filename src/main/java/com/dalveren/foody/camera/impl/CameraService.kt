/*
 * Drives the legacy android.hardware.Camera API behind ICameraService. CameraWrapper is a
 * process-wide holder of the one open Camera and of capability values read from its parameters,
 * and the service methods read or change that camera. Most hardware work is launched as a
 * coroutine on HandlerDispatchers.bgSingleDispatcher, so those methods return before the work
 * runs. prepare must run first to open the camera and fill the capability fields; startPreview
 * then picks sizes and attaches the surface, and stopPreview stops and releases it. Parameter
 * changes read camera.parameters, change the copy and assign it back, and failures are logged
 * rather than thrown, except in takePicture, which reports through its callback.
 */
package com.dalveren.foody.camera.impl

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import app.camera2.CompressConfig
import app.camera2.CompressListener
import app.camera2.CompressResultCallback
import app.camera2.ImageSize2
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements ICameraService on top of CameraWrapper; its own state is only the last chosen preview
 * and picture sizes.
 */
@SpearImpl
class CameraService : ICameraService {

    /**
     * Shared by every CameraService instance; the capability fields are refreshed only by
     * initCameraState, after prepareAsync opens a camera.
     */
    object CameraWrapper {

        /**
         * Null until prepareAsync opens a camera and again after stopPreviewAsync; methods that
         * find it null skip their work.
         */
        @JvmStatic
        var camera: Camera? = null
        /**
         * Last value passed to manualExposureCompensation, kept so that repeated values are
         * dropped; reset to 0 whenever a camera is opened.
         */
        var expoCompensation: Int = 0
        var manualExpoSupported: Boolean = false
        var manualFocusSupported: Boolean = false
        /**
         * Stays -1 until a prepared camera reports zoom support; isSupportZoom needs a value above
         * 0.
         */
        var maxZoom: Int = -1
        /**
         * Both bounds are stored already scaled by EXPO_COMP_RATIO, and isSupportExpoCompensation
         * needs the min below 0 and the max above 0.
         */
        var expoCompensationMax: Int = 0
        var expoCompensationMin: Int = 0

        /**
         * The facing index passed to Camera.open; isBackCamera and isFrontCamera compare it with 0
         * and 1.
         */
        var cameraId: Int? = null
        /**
         * Degrees returned by CameraUtils.setCameraDisplayOrientation, which calculateTapArea uses
         * to turn view taps into sensor coordinates.
         */
        var cameraRotation: Int = 0

        @WorkerThread
        @Throws(RuntimeException::class)
        internal fun initCameraState(context: Context, camera: Camera, facing: Int) {
            cameraRotation = CameraUtils.setCameraDisplayOrientation(context, facing, camera)
            // Reads the wrapper's current camera, not the one passed in
            this.camera?.run {
                try {
                    val param: Camera.Parameters = parameters

                    // Manual focus counts as supported only when macro mode is offered and at
                    // least one focus area is allowed.
                    param.supportedFocusModes.run {
                        manualFocusSupported = contains(Camera.Parameters.FOCUS_MODE_MACRO)
                                && param.maxNumFocusAreas > 0
                    }
                    manualExpoSupported = param.maxNumMeteringAreas > 0

                    // Scaled and truncated toward zero: a device range of -12..12 steps becomes
                    // -9..9, and -3..3 becomes -2..2.
                    expoCompensationMax = (param.maxExposureCompensation * EXPO_COMP_RATIO).toInt()
                    expoCompensationMin = (param.minExposureCompensation * EXPO_COMP_RATIO).toInt()

                    Camera.CameraInfo().run {
                        Camera.getCameraInfo(facing, this)
                    }

                    if (param.isZoomSupported) {
                        maxZoom = param.maxZoom
                    }

                    LogManager.logWarning(TAG) {
                        "======/===/ manualFocus:$manualFocusSupported, " +
                                "manualExpo:$manualExpoSupported, " +
                                "expoCompensationMax:$expoCompensationMax, " +
                                "expoCompensationMin:$expoCompensationMin, " +
                                "maxZoom:$maxZoom, " +
                                "cameraRotation:$cameraRotation"
                    }
                    // The snapshot is assigned back unchanged, and an exception from that write
                    // falls into the catch below.
                    parameters = param
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                    LogManager.logInfo(TAG) { "init camera state error: $e" }
                }
            } ?: run {
                LogManager.logVerbose(TAG) { "can't get camera instance" }
                val exception = Exception("can't get camera instance")
                LogManager.logInfo(TAG) { "init camera state error: $exception" }
            }
        }

        /**
         * Releases any camera already held before opening the requested index, so the wrapper
         * holds at most one camera. The listener gets onSuccess only after the capabilities have
         * been read, or onError with the RuntimeException from open or from the orientation setup.
         * The returned Job lets callers wait for completion.
         */
        fun prepareAsync(context: Context, facing: Int, listener: CompressListener?): Job = GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            try {
                camera?.release()
                val opened = Camera.open(facing)
                camera = opened
                // Resets the duplicate check in manualExposureCompensation so it starts from 0 for
                // the newly opened camera.
                expoCompensation = 0
                cameraId = facing
                initCameraState(context, opened, facing)
                listener?.onSuccess()
            } catch (e: RuntimeException) {
                LogManager.logInfo(TAG) { "prepare camera error: $e" }
                listener?.onError(e)
            }
        }

        /**
         * The field is cleared after the try, so it becomes null even when stopPreview or release
         * throws, and later calls then see no camera.
         */
        fun stopPreviewAsync(): Job = GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            try {
                camera?.run {
                    stopPreview()
                    release()
                }
            } catch (e: RuntimeException) {
                LogManager.logInfo(TAG) { "stop camera error: $e" }
            }
            camera = null
        }
    }

    override fun cameraCount() = Camera.getNumberOfCameras()

    /**
     * Runs on the worker: sizes are applied before the surface is attached and the preview starts.
     * onPreview runs on the worker, and only when all three steps succeed. With no camera, nothing
     * happens and no error is logged.
     */
    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        preferWidth: Int,
        preferHeight: Int,
        onPreview: () -> Unit
    ) {
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    setPreferPreviewAndPicture(preferWidth, preferHeight)
                    setPreviewDisplay(surfaceHolder)
                    startPreview()
                    onPreview()
                } catch (e: Exception) {
                    LogManager.logInfo(TAG) { "start preview error: $e" }
                }
            }
        }
    }

    /**
     * The lambda is the JPEG callback of Camera.takePicture; its bytes are compressed into a fresh
     * file using the caller's rotation, quality, size cap and aspect ratio, and the file path goes
     * to onPathReady. Each failure goes to onFailure: no camera, no file, a compression error, or
     * takePicture itself throwing.
     */
    override fun takePicture(
        rotation: Int,
        callback: CompressResultCallback?,
        quality: Int,
        maxFileSize: Long,
        aspectRatio: Rational?
    ) {
        // Keeps the nullable callback in one place; with a null callback, failures are dropped.
        val onError = { e: Exception -> callback?.onFailure(e) }
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            val camera = CameraWrapper.camera
            if (camera == null) {
                onError(Exception("can't get camera instance"))
                return@launch
            }
            try {
                camera.takePicture(null, null) { data, _ ->
                    try {
                        val file = createEmptyImageFile() ?: throw Exception("can't create image file")
                        Storage.compress(
                            data,
                            file,
                            CompressConfig(cameraOrientation = rotation, quality = quality,
                                maxFileSize = maxFileSize, targetRatio = aspectRatio))
                        callback?.onPathReady(file.path)
                    } catch (e: Exception) {
                        onError(e)
                    }
                }
            } catch (e: RuntimeException) {
                onError(e)
            }
        }
    }

    override val previewSize: ImageSize2? get() = mPreviewSize

    override val pictureSize: ImageSize2? get() = mCaptureSize

    override val isSupportZoom: Boolean get() = CameraWrapper.maxZoom > 0

    override fun zoom(level: Float) {
        zoomImpl(level)
    }

    /**
     * Toggles between indices 0 and 1: 0 gives 1, and any other value, including null, gives 0.
     */
    override fun getNextCameraID(currentId: Int?): Int {
        return if (currentId != null && currentId == 0) {
            1 // It isn't supported that more than two lens.
        } else {
            0
        }
    }

    override fun compressPicture(picPath: String, desireSize: Long) =
        Storage.compressPicture(picPath, desireSize)

    override fun compressPicture(inputStream: InputStream, desireSize: Long) =
        Storage.compressPicture(inputStream, desireSize)

    /**
     * On devices without auto-exposure lock the flag is left untouched, but the parameters are
     * still written back.
     */
    override fun setAutoExposureLock(lock: Boolean) {
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        if (isAutoExposureLockSupported) {
                            autoExposureLock = lock
                        }
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }
    }

    override val isSupportManualExpo: Boolean get() = CameraWrapper.manualExpoSupported

    override val isSupportManualFocus: Boolean get() = CameraWrapper.manualFocusSupported

    /**
     * x and y are the tap position in a view of width by height pixels.
     */
    override fun focusAndMetering(x: Float, y: Float, width: Int, height: Int) {
        focusAndMeteringImpl(calculateTapArea(x, y, width, height))
    }

    override fun pausePreview() {
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            try {
                CameraWrapper.camera?.stopPreview()
            } catch (e: RuntimeException) {
                LogManager.logInfo(TAG) { "pause preview error: $e" }
            }
        }
    }

    override fun resumePreview() {
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            try {
                CameraWrapper.camera?.startPreview()
            } catch (e: RuntimeException) {
                LogManager.logInfo(TAG) { "resume preview error: $e" }
            }
        }
    }

    override fun stopPreview() {
        CameraWrapper.stopPreviewAsync()
    }

    /**
     * Needs a range that spans zero, so a device offering only positive or only negative
     * compensation reports false.
     */
    override val isSupportExpoCompensation: Boolean get() {
        LogManager.logWarning(TAG) {
            "======/===/ min,max:${CameraWrapper.expoCompensationMin} - ${CameraWrapper.expoCompensationMax}"
        }
        return CameraWrapper.expoCompensationMin < 0 && CameraWrapper.expoCompensationMax > 0
    }

    override val expoCompensationMax: Int get() = CameraWrapper.expoCompensationMax

    override val expoCompensationMin: Int get() = CameraWrapper.expoCompensationMin

    /**
     * The value is stored before it is validated, so an out-of-range or unsupported value still
     * becomes the current one, and an identical call after it returns at once.
     */
    override fun manualExposureCompensation(compensation: Int) {
        if (CameraWrapper.expoCompensation == compensation) {
            return
        }
        CameraWrapper.expoCompensation = compensation
        try {
            manualExpoCompImpl(compensation)
        } catch (e: RuntimeException) {
            LogManager.logInfo(TAG) { "manual expo compensation error: $e" }
        }
    }

    override fun prepare(context: Context, facing: Int, listener: CompressListener?) {
        CameraWrapper.prepareAsync(context, facing, listener)
    }

    /**
     * Runs on the calling thread, not the worker. It gives NONE when flash is unsupported, when
     * there is no camera, when the current mode is null or when the read fails. Any mode other
     * than on or off, such as auto, red-eye or torch, maps to AUTO.
     */
    override val flashMode: EnumFlashLight get() {
        if (!isSupportFlash) {
            return EnumFlashLight.NONE
        }
        var mode = EnumFlashLight.NONE
        CameraWrapper.run {
            camera?.run {
                try {
                    parameters.run {
                        flashMode?.run {
                            mode = when (this) {
                                Camera.Parameters.FLASH_MODE_ON -> EnumFlashLight.ON
                                Camera.Parameters.FLASH_MODE_OFF -> EnumFlashLight.OFF
                                else -> EnumFlashLight.AUTO
                            }
                        }
                        parameters = this
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                    LogManager.logInfo(TAG) { "get flash mode error: $e" }
                    mode = EnumFlashLight.NONE
                }
            }
                ?: run {
                    LogManager.logVerbose(TAG) { "can't get camera instance" }
                    val exception = Exception("can't get camera instance")
                    LogManager.logInfo(TAG) { "get flash mode error: $exception" }
                }
        }
        return mode
    }

    /**
     * Cycles AUTO to ON to OFF and back to AUTO; null starts the cycle at AUTO, and NONE stays
     * NONE.
     */
    override fun getNextFlashMode(currentMode: EnumFlashLight?): EnumFlashLight {
        return when (currentMode) {
            null -> EnumFlashLight.AUTO
            EnumFlashLight.AUTO -> EnumFlashLight.ON
            EnumFlashLight.ON -> EnumFlashLight.OFF
            EnumFlashLight.OFF -> EnumFlashLight.AUTO
            EnumFlashLight.NONE -> EnumFlashLight.NONE
        }
    }

    /**
     * Returns true as soon as the change is queued, not when it is applied; NONE, like OFF, maps
     * to FLASH_MODE_OFF.
     */
    override fun setFlashMode(state: EnumFlashLight): Boolean {
        if (!isSupportFlash) {
            return false
        }

        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        flashMode = when (state) {
                            EnumFlashLight.ON -> Camera.Parameters.FLASH_MODE_ON
                            EnumFlashLight.AUTO -> Camera.Parameters.FLASH_MODE_AUTO
                            else -> Camera.Parameters.FLASH_MODE_OFF
                        }
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }
        return true
    }

    /**
     * Runs on the calling thread. It is true only when off, auto and on are all listed. If the
     * list is null, the RuntimeException from containsAll is caught, and false is returned.
     */
    override val isSupportFlash: Boolean get() {
        var support = false
        CameraWrapper.run {
            camera?.run {
                try {
                    parameters.run {
                        val containsAll = supportedFlashModes.containsAll(
                            listOf(
                                Camera.Parameters.FLASH_MODE_OFF,
                                Camera.Parameters.FLASH_MODE_AUTO,
                                Camera.Parameters.FLASH_MODE_ON
                            )
                        )

                        LogManager.logWarning(TAG) {
                            "======/===/ supportedFlashModes:$supportedFlashModes"
                        }

                        parameters = this
                        support = containsAll
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
                ?: run {
                    LogManager.logVerbose(TAG) { "can't get camera instance" }
                    val exception = Exception("can't get camera instance")
                }
        }

        return support
    }

    /**
     * Converts an EXIF orientation code to degrees and writes it into the caller's config object
     * itself, through apply, before compressing the image into file.
     */
    override fun solveSystemCameraPic(
        image: ByteArray,
        orientation: Int,
        file: File,
        config: CompressConfig
    ) {
        Storage.compress(
            image,
            file,
            config.apply {
                cameraOrientation = CameraUtils.exifOrientationToDegrees(orientation)
            })
    }

    /**
     * Null when Storage cannot create the file; takePicture turns that null into a failure.
     */
    override fun createEmptyImageFile(): File? {
        return Storage.generatePictureStorageFile(Storage.generatePictureName())
    }

    /**
     * level is on a 0 to ZOOM_RATIO scale: with maxZoom 30, a level of 50 gives zoom index 15, and
     * a level of 100 gives 30. toInt truncates, so a level of 1 with maxZoom 30 gives index 0.
     */
    private fun zoomImpl(level: Float): Boolean {
        val isSuccess = Ref.BooleanRef()
        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        zoom = (level * maxZoom / ZOOM_RATIO).toInt()
                    }
                    isSuccess.element = true
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }
        return isSuccess.element
    }

    /**
     * Maps a tap in view pixels to the camera area space, where both axes run from -WEIGHT to
     * WEIGHT with the centre at 0. Returns null for a non-positive view size or for a tap beyond
     * the right or bottom edge.
     */
    private fun calculateTapArea(x: Float, y: Float, width: Int, height: Int): Rect? {
        if (x > width || y > height || width <= 0 || height <= 0) {
            return null
        }

        val xRatio = x / width
        val yRatio = y / height

        // For logging
        LogManager.logDebug(TAG) {
            "calculateTapArea x:$x, y:$y, width:$width, height:$height, xRatio:$xRatio, yRatio:$yRatio"
        }

        // Linear map of the ratio 0..1 onto -1000..1000: with width 1080, x 540 gives 0, x 1080
        // gives 1000, and x 270 gives -500.
        val xc = 2f * xRatio * WEIGHT - WEIGHT
        val yc = 2f * yRatio * WEIGHT - WEIGHT

        val xFinalTop = Ref.FloatRef().apply {
            element = xc
        }
        val yFinalTop = Ref.FloatRef().apply {
            element = yc
        }

        // For logging
        LogManager.logWarning(TAG) {
            "calculateTapArea xFinalTop:${xFinalTop.element}, yFinalTop:${yFinalTop.element}"
        }

        // With the sensor turned 90 or 270 degrees against the display, view x runs along sensor
        // y, so the two coordinates trade places and one of them changes sign.
        if (CameraWrapper.cameraRotation % 180 != 0) {
            // also evaluates the old y first; its block then copies the old x into y, and the old
            // y is assigned to x, so the two values swap.
            xFinalTop.element = yFinalTop.element.also {
                yFinalTop.element = xFinalTop.element
            }
            // Example: with xc 500 and yc -200 after the swap, rotation 90 gives (-200, -500) and
            // rotation 270 gives (200, 500).
            if (CameraWrapper.cameraRotation % 360 == 90) {
                yFinalTop.element = -yFinalTop.element
            } else {
                xFinalTop.element = -xFinalTop.element
            }
            // For logging
            LogManager.logWarning(TAG) { "calculateTapArea swap x and y" }
        }

        // Builds a square of side 2 * HALF_RADIUS around the point and clips it to the area range:
        // a centre at x 995 gives left 985 and right 1000.
        val left = max(xFinalTop.element - HALF_RADIUS, -WEIGHT.toFloat())
        val top = max(yFinalTop.element - HALF_RADIUS, -WEIGHT.toFloat())
        val right = min(xFinalTop.element + HALF_RADIUS, WEIGHT.toFloat())
        val bottom = min(yFinalTop.element + HALF_RADIUS, WEIGHT.toFloat())

        // toInt truncates toward zero, so fractional edges move toward the centre of the area
        // space.
        val rect =
            Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        LogManager.logDebug(TAG) { "calculateTapArea rect:$rect" }
        return rect
    }

    /**
     * Uses one rect, with the maximum weight, as both the focus area and the metering area, each
     * applied only when supported. Returns true once the change is queued, even if the camera
     * supports neither.
     */
    private fun focusAndMeteringImpl(rect: Rect?): Boolean {
        when {
            rect == null -> {
                LogManager.logVerbose(TAG) { "focus area is null" }
                return false
            }
            !CameraUtils.isRectWithinRange(
                rect,
                WEIGHT
            ) -> {
                LogManager.logVerbose(TAG) { "focus area out of range: $rect" }
                return false
            }
            else -> LogManager.logWarning(TAG) { "focus and metering: $rect" }
        }

        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        val areas = listOf(Camera.Area(rect, WEIGHT))
                        // The support flags are read on the worker from CameraWrapper, as filled
                        // by the last initCameraState.
                        if (isSupportManualFocus) {
                            focusAreas = areas
                            focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                        }
                        if (isSupportManualExpo) {
                            meteringAreas = areas
                        }
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }

        return true
    }

    /**
     * Both bounds are inclusive and in the scaled units of CameraWrapper; the value that passes is
     * written directly as the camera's exposureCompensation.
     */
    private fun manualExpoCompImpl(compensation: Int): Boolean {
        // Not supported
        if (!isSupportExpoCompensation) {
            LogManager.logVerbose(TAG) { "expo compensation not supported" }
            return false
        }

        // Out of range
        if (compensation > CameraWrapper.expoCompensationMax ||
            compensation < CameraWrapper.expoCompensationMin
        ) {
            LogManager.logVerbose(TAG) { "expo compensation out of range: $compensation" }
            return false
        }

        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        exposureCompensation = compensation
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }
        return true
    }

    /**
     * Must run while a camera is open; startPreview calls it on the worker before the preview
     * starts. The picture size is chosen against the chosen preview size, or against the preferred
     * size when no preview size fits, and both sizes go out in one parameters write. If no preview
     * size fits, mPreviewSize keeps its earlier value.
     */
    @WorkerThread
    internal fun setPreferPreviewAndPicture(preferWidth: Int, preferHeight: Int) {
        CameraWrapper.run {
            camera?.run {
                try {
                    parameters.let {
                        var prefer = CameraUtils.choosePreviewSize(it, preferWidth, preferHeight)
                        prefer?.run {
                            mPreviewSize = ImageSize2(width, height)
                            it.setPreviewSize(width, height)
                            // Log it.
                            LogManager.logWarning(TAG) {
                                "prefer preview size:$preferWidth x $preferHeight, chosen:$this"
                            }
                        }
                            ?: run {
                                LogManager.logInfo(TAG) { "no suitable preview size" }
                            }

                        prefer = CameraUtils.choosePictureSize(
                            it,
                            mPreviewSize?.width ?: preferWidth,
                            mPreviewSize?.height ?: preferHeight
                        )
                        prefer?.run {
                            mCaptureSize = ImageSize2(width, height)
                            it.setPictureSize(width, height)
                            // Log it.
                            LogManager.logWarning(TAG) {
                                "prefer picture size:$preferWidth x $preferHeight, chosen:$this"
                            }
                        }
                            ?: run {
                                LogManager.logInfo(TAG) { "no suitable picture size" }
                            }

                        parameters = it
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                    LogManager.logInfo(TAG) { "prefer preview / picture error: $e" }
                }
            }
                ?: run {
                    LogManager.logVerbose(TAG) { "can't get camera instance" }
                    val exception = Exception("can't get camera instance")
                    LogManager.logInfo(TAG) { "prefer preview / picture error: $exception" }
                }
        }
    }

    /**
     * Metering-only variant with a caller-chosen weight; unlike focusAndMeteringImpl, it returns
     * false when metering areas are unsupported or the rect is null or out of range.
     */
    internal fun meteringImpl(rect: Rect?, @Size(min = 1, max = 1000) weight: Int): Boolean {
        LogManager.logDebug(TAG) { "metering rect:$rect, weight:$weight" }
        if (!isSupportManualExpo) {
            LogManager.logVerbose(TAG) { "metering not supported" }
            return false
        }

        if (rect == null || !CameraUtils.isRectWithinRange(rect, weight)) {
            LogManager.logVerbose(TAG) { "metering area out of range: $rect, weight:$weight" }
            return false
        }

        GlobalScope.launch(
            HandlerDispatchers.bgSingleDispatcher
        ) {
            CameraWrapper.camera?.run {
                try {
                    parameters = parameters.apply {
                        meteringAreas = listOf(Camera.Area(rect, weight))
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
        }

        return true
    }

    /**
     * False when no camera has been prepared, because cameraId is then null.
     */
    private fun isBackCamera() = CameraWrapper.cameraId?.run { 0 == this } ?: false

    internal fun isFrontCamera() = CameraWrapper.cameraId?.run { 1 == this } ?: false

    /**
     * Set only by setPreferPreviewAndPicture and never cleared by stopPreview, so it reports the
     * last size chosen.
     */
    private var mPreviewSize: ImageSize2? = null

    private var mCaptureSize: ImageSize2? = null

    /**
     * Runs on the calling thread and returns an empty string when there is no camera, no focus
     * mode, or the read fails.
     */
    internal fun getCurrentFocusMode(): String {
        var mode = ""
        CameraWrapper.run {
            camera?.run {
                try {
                    parameters.run {
                        val focus = focusMode ?: ""
                        parameters = this
                        mode = focus
                    }
                } catch (e: RuntimeException) {
                    LogManager.logInfo(TAG) { "sync camera error: $e" }
                }
            }
                ?: run {
                    LogManager.logVerbose(TAG) { "can't get camera instance" }
                    val exception = Exception("can't get camera instance")
                }
        }
        return mode
    }

    override val tag: String get() = TAG

    companion object {
        // Focus.
        private const val WEIGHT = 1000
        /**
         * A half side of 10 gives a 20 by 20 square inside the 2000 by 2000 area range.
         */
        private const val HALF_RADIUS = 10

        /**
         * Scales the device's exposure compensation bounds in initCameraState.
         */
        private const val EXPO_COMP_RATIO = 0.75f

        /**
         * Full scale of the level argument to zoom; that level maps to maxZoom.
         */
        private const val ZOOM_RATIO = 100f

        private const val FRONT_TO_NATURAL_ANGLE = 270
        private const val BACK_TO_NATURAL_ANGLE = 90

        private const val TAG = "CameraService"
    }
}
