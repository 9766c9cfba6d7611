package com.dalveren.foody.camera.impl

/**
 * Log texts of the camera helpers (setAutoExposureLockAsync, setFlashModeAsync, startPreviewAsync,
 * takePictureAsync), built only when the line is logged.
 */
internal fun autoExposureLockNoCameraLog(msg: String): () -> String = { "setAutoExposureLock() >>> $msg" }

internal fun autoExposureLockRuntimeLog(e: Exception): () -> String =
    { "setAutoExposureLock() >>> RuntimeException while setting ae lock:$e" }

internal fun flashModeNoCameraLog(msg: String): () -> String = { "setFlashMode() >>> $msg" }

internal fun flashModeRuntimeLog(e: Exception): () -> String =
    { "setFlashMode() >>> RuntimeException while setting flash mode:$e" }

internal val cameraUnavailableLog: () -> String = { "can't get camera instance" }

internal val cameraOrientationMissingLog: () -> String = { "takePicture() >>> no camera id, orientation 0" }
