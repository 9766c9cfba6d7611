/*
 * Wraps the legacy android.hardware.Camera API in a stateless helper object: it finds and opens a
 * camera by facing, picks picture or preview sizes through ResolutionSelector, computes and
 * applies the preview display rotation, and turns on continuous-picture focus. Most methods catch
 * runtime failures from the camera service, log them, and return null, false or 0 instead of
 * throwing. The setters take a camera that getCameraInstance has already opened.
 */
package com.dalveren.foody.camera.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.media.ExifInterface
import android.util.Size
import android.view.Surface
import androidx.fragment.app.Fragment
import app.logging2.logInfo as cameraLogInfo
import app.logging2.logWarning as cameraLogWarning

object CameraUtils {
    private const val TAG = "CameraUtils"

    /**
     * If either preferred dimension is not positive, both fall back together, so (1080, 0) becomes
     * 720x960 rather than 1080x960.
     */
    fun choosePictureSize(params: Camera.Parameters, preferWidth: Int, preferHeight: Int): Size? {
        return selectClosestSize(
            params.supportedPictureSizes,
            if (preferWidth > 0 && preferHeight > 0) preferWidth else 720,
            if (preferWidth > 0 && preferHeight > 0) preferHeight else 960
        )
    }

    /**
     * Uses the same 720x960 fallback as choosePictureSize, applied to the supported preview sizes.
     */
    fun choosePreviewSize(params: Camera.Parameters, preferWidth: Int, preferHeight: Int): Size? {
        return selectClosestSize(
            params.supportedPreviewSizes,
            if (preferWidth > 0 && preferHeight > 0) preferWidth else 720,
            if (preferWidth > 0 && preferHeight > 0) preferHeight else 960
        )
    }

    fun selectClosestSize(
        choices: List<Camera.Size>?,
        width: Int,
        height: Int
    ): Size? {
        // A null list stays null and is passed through unchanged, leaving findPreferSize to decide
        // what to return for it; otherwise each Camera.Size is copied into an android.util.Size.
        val sizes = choices?.map { Size(it.width, it.height) }
        return ResolutionSelector.findPreferSize(sizes, width, height)
    }

    @SuppressLint("NewApi")
    fun getCameraId(facing: Int): Int {
        val cameraInfo = Camera.CameraInfo()
        val cameraCount: Int = Camera.getNumberOfCameras()
        cameraLogWarning(TAG) { "getCameraId() >>> cameraCount:$cameraCount" }
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == facing) {
                return i
            }
        }
        return -1
    }


    @SuppressLint("NewApi")
    fun getCameraInstance(facing: Int): Camera? {
        cameraLogWarning(TAG) { "getCameraInstance() >>> facing:$facing" }
        val startTs = System.currentTimeMillis()
        val camera = try {
            val targetCameraId = getCameraId(facing)
            cameraLogWarning(TAG) { "getCameraInstance() >>> targetCameraId:$targetCameraId" }
            // When no camera has the requested facing, this opens camera 0 instead of returning
            // null, so the result may face the other way. Camera.open throws if the camera is
            // absent or in use, and the catch below turns that into null.
            if (targetCameraId >= 0) {
                Camera.open(targetCameraId).also {
                    Camera.getCameraInfo(targetCameraId, Camera.CameraInfo())
                    cameraLogWarning(TAG) { "getCameraInstance() >>> open target camera" }
                }
            } else {
                Camera.open(0).also {
                    Camera.getCameraInfo(0, Camera.CameraInfo())
                    cameraLogWarning(TAG) { "getCameraInstance() >>> open default camera[0]" }
                }
            }
        } catch (e: Exception) {
            cameraLogInfo(TAG) { e.toString() }
            null
        }
        cameraLogWarning(TAG) { "getCameraInstance() >>> time cost[${System.currentTimeMillis() - startTs}]ms" }
        return camera
    }

    fun getCameraOrientation(cameraId: Int): Int? {
        val info = Camera.CameraInfo()
        // An invalid id makes getCameraInfo throw; this returns null instead.
        return try {
            Camera.getCameraInfo(cameraId, info)
            info.orientation
        } catch (e: RuntimeException) {
            cameraLogInfo(TAG) {
                "getCameraOrientation() >>> RuntimeException while getting camera info:\n$e"
            }
            null
        }
    }

    fun exifOrientationToDegrees(orientation: Int): Int {
        // Any other EXIF value, including the flipped and transposed orientations and undefined,
        // maps to 0.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    fun isRectWithinRange(rect: Rect, range: Int): Boolean {
        // The sign of range is ignored: with range -1000, Rect(-500, -500, 500, 500) passes, while
        // Rect(600, 0, 500, 10) fails because its left edge exceeds its right.
        val absRange = Math.abs(range)
        return -absRange <= rect.left && rect.left <= absRange
                && -absRange <= rect.top && rect.top <= absRange
                && -absRange <= rect.right && rect.right <= absRange
                && -absRange <= rect.bottom && rect.bottom <= absRange
                && rect.left <= rect.right
                && rect.top <= rect.bottom
    }

    fun safelyGetCameraParameters(camera: Camera): Camera.Parameters? {
        return try {
            camera.parameters
        } catch (e: RuntimeException) {
            cameraLogInfo(TAG) { "get camera parameters failed. ${e.message}" }
            null
        }
    }

    /**
     * @return the calculated degrees.
     */
    fun setCameraDisplayOrientation(
        context: Context,
        cameraId: Int,
        camera: Camera
    ): Int {
        val info = Camera.CameraInfo()
        // Only an Activity supplies a real display rotation; any other context is treated as
        // rotation 0.
        val rotation = when (val host: Any = context) {
            is Activity -> host.windowManager.defaultDisplay.rotation
            is Fragment -> host.activity?.windowManager?.defaultDisplay?.rotation ?: 0
            else -> 0
        }
        var degrees = 0
        // An unrecognised rotation value leaves degrees at 0.
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // If the camera info cannot be read, this returns 0 without touching the camera's display
        // orientation.
        try {
            Camera.getCameraInfo(cameraId, info)
        } catch (exc: Throwable) {
            return 0
        }
        var result: Int
        // Front camera, orientation 270, display at 0: the sum is 270, and the mirror step gives
        // 90. Back camera, orientation 90, display at 270: (90 - 270 + 360) % 360 gives 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        cameraLogWarning(TAG) {"""
            setCameraDisplayOrientation() >>> 
            display.rotation[$rotation]
            degrees[$degrees]
            camera.orientation[${info.orientation}]
            result[$result]
            """.trimIndent()}
        // A failure to apply the rotation is only logged; the computed result is still returned.
        try {
            camera.setDisplayOrientation(result)
        } catch (e: RuntimeException) {
            cameraLogInfo(TAG) {
                "setCameraDisplayOrientation() >>> RuntimeException while setting orientation:\n$e"
            }
        }
        return result
    }

    fun setFocusModeAsPicture(camera: Camera): Boolean {
        // Returns true only when continuous-picture focus is supported and the changed parameters
        // are written back without error. The parameters object is edited locally, so nothing
        // reaches the camera until the assignment below.
        val parameters = safelyGetCameraParameters(camera) ?: return false
        val focusModes = parameters.supportedFocusModes ?: return false
        val cameraSupportedPictureFocus =
            focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
        if (!cameraSupportedPictureFocus) {
            return false
        } else {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        try {
            // Finally, write the parameters back to the camera.
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            cameraLogInfo(TAG) { "setFocusModeAsPicture() >>> RuntimeException while set param:$e" }
            return false
        }
        cameraLogWarning(TAG) {
            "setFocusModeAsPicture() >>> device support FOCUS_MODE_CONTINUOUS_PICTURE, enable:${Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE}"
        }
        return true
    }
}
