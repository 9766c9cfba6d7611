/*
 * Receives the autofocus result from the camera and only logs whether focusing succeeded. The
 * single companion instance is the callback passed to autoFocus.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera

import app.logging2.LogManager

class FocusAutoFocusCallback : Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        LogManager.logDebug("CameraService", FocusAutoFocusResultLog(success))
    }

    companion object {
        val autoFocusCallback = FocusAutoFocusCallback()
    }
}
