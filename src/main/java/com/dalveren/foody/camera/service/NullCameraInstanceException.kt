package com.dalveren.foody.camera.service

/**
 * Reported to the prepare observer when the camera could not be opened (no instance was returned).
 */
class NullCameraInstanceException(message: String) : Exception(message)
