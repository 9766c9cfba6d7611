/*
 * Takes a JPEG picture with the shared camera. It works out the sensor orientation and an output
 * rotation from the device angle, then passes both to JpegPictureHandler with the quality, maximum
 * file size and target ratio. A missing camera calls failureBlock. A RuntimeException while taking
 * the picture goes to the listener instead.
 */
package com.dalveren.foody.camera.impl

import android.util.Rational
import app.camera2.CompressResultCallback
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning

internal fun CameraService.takePictureAsync(
    failureBlock: (() -> Unit)?,
    service: CameraService,
    angle: Int,
    listener: CompressResultCallback?,
    quality: Int,
    maxFileSize: Long,
    targetRatio: Rational
) {
    val camera = CameraService.CameraWrapper.camera
    if (camera == null) {
        "CameraService".logVerbose(cameraUnavailableLog)
        failureBlock?.invoke()
        return
    }
    try {
        // Falls back to an orientation of 0 when no camera id is stored.
        val cameraOrientation = CameraService.CameraWrapper.cameraId?.let {
            val facing = it.toInt()
            val cameraId = CameraUtils.getCameraId(facing)
            val orientation = CameraUtils.getCameraOrientation(cameraId)
            "CameraService".logWarning {
                "takePicture() >>> facing[$facing] cameraId[$cameraId] orientation[$orientation]"
            }
            orientation
        } ?: run {
            "CameraService".logVerbose(cameraOrientationMissingLog)
            0
        }
        val isFront = service.isFrontCamera()
        // For the front camera, angle 90 gives (270-90)%360 = 180. For the back camera, angle 270
        // gives (270+90)%360 = 0, and angle 0 gives 90.
        val jpegOrientation =
            if (isFront) {
                (270 - angle) % 360
            } else {
                (angle + 90) % 360
            }
        val jpegConfig = JpegPictureHandler.JpegConfig(
            jpegOrientation,
            listener,
            cameraOrientation,
            quality,
            maxFileSize,
            targetRatio
        )
        // The shutter and raw callbacks are null, so only the JPEG handler receives picture data.
        camera.takePicture(null, null, JpegPictureHandler(jpegConfig))
    } catch (e: RuntimeException) {
        "CameraService".logInfo { "takePicture() >>> RuntimeException while taking pictures" }
        // Here failureBlock is not called; the exception reaches the caller only through the
        // listener, when one is set.
        listener?.onFailure(e)
    }
}
