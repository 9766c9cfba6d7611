/*
 * Prepares the shared camera and starts its preview on the given SurfaceHolder. It sets the
 * display orientation, focus mode and preferred preview and picture sizes, then attaches the
 * surface and starts the preview. On success it calls onPreview. A missing camera or a failed
 * start ends in failureBlock, which does nothing when null.
 */
package com.dalveren.foody.camera.impl

import android.content.Context
import android.view.SurfaceHolder
import java.io.IOException
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning

internal fun CameraService.startPreviewAsync(
    failureBlock: (() -> Unit)?,
    service: CameraService,
    preferWidth: Int,
    preferHeight: Int,
    surfaceHolder: SurfaceHolder,
    onPreview: () -> Unit,
    context: Context
) {
    val camera = CameraService.CameraWrapper.camera
    // failureBlock is called when the camera is missing or the preview fails to start.
    if (camera == null) {
        "CameraService".logVerbose(cameraUnavailableLog)
        failureBlock?.invoke()
        return
    }
    // The orientation is set only when a camera id is stored, and its result is saved in the
    // shared CameraWrapper as cameraRotation.
    CameraService.CameraWrapper.cameraId?.let {
        CameraService.CameraWrapper.cameraRotation =
            CameraUtils.setCameraDisplayOrientation(context, it.toInt(), camera)
    }
    CameraUtils.setFocusModeAsPicture(camera)
    // The focus mode and preferred sizes are applied before the preview starts, so the preview
    // opens with them.
    service.setPreferPreviewAndPicture(preferWidth, preferHeight)
    try {
        camera.setPreviewDisplay(surfaceHolder)
        camera.startPreview()
        // Runs only after startPreview returns; if onPreview throws a RuntimeException,
        // failureBlock runs as well.
        onPreview.invoke()
        "CameraService".logWarning { "startPreview() >>> set PreviewTexture success. prefer[$preferWidth * $preferHeight]" }
    } catch (e: IOException) {
        "CameraService".logInfo { "startPreview() >>> IOException while starting preview$e" }
        failureBlock?.invoke()
    } catch (e: RuntimeException) {
        "CameraService".logInfo { "startPreview() >>> RuntimeException while starting preview$e" }
        failureBlock?.invoke()
    }
}
