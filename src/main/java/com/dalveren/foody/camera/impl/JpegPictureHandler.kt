/*
 * Camera picture callback that hands each captured JPEG to the Storage save flow. The work runs in
 * a GlobalScope coroutine on the IO dispatcher, so onPictureTaken returns at once and the save is
 * not tied to any lifecycle. Each JpegConfig field is copied into a Storage.SaveConfig, and the
 * saveListener is passed along to receive the result.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera
import android.util.Rational
import app.camera2.CompressResultCallback
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class JpegPictureHandler(private val config: JpegConfig) :
    Camera.PictureCallback {

    /**
     * targetRatio is mutable and is read inside the launched coroutine. A change made after
     * onPictureTaken can still reach a save that has not started yet.
     */
    data class JpegConfig(
        val saveRotation: Int,
        val saveListener: CompressResultCallback?,
        val cameraOrientation: Int,
        val quality: Int,
        val maxFileSize: Long,
        var targetRatio: Rational?
    )

    /**
     * Logs the rotation, orientation and quality once for each handler instance.
     */
    init {
        LogManager.logWarning("JpegPictureHandler") {
            """
            saveRotation[${config.saveRotation}]
            orientation[${config.cameraOrientation}]
            quality[${config.quality}]
            """
        }
    }

    /**
     * data may be null and is passed through unchanged, so Storage decides how to handle a missing
     * image.
     */
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            LogManager.logWarning("JpegPictureHandler") { "onPictureTaken() >>> start execute saving" }
            Storage
                .instance
                .pictureSaveFlow(data, config.saveListener, Storage.SaveConfig(
                    saveRotation = config.saveRotation,
                    cameraOrientation = config.cameraOrientation,
                    quality = config.quality,
                    maxFileSize = config.maxFileSize,
                    targetRatio = config.targetRatio
                ))
        }
    }

    companion object

}
