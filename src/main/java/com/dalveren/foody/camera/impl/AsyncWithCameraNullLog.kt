package com.dalveren.foody.camera.impl

/**
 * Verbose text for the camera helpers when no camera is open; shared, since it carries no state.
 */
val asyncWithCameraNullLog: () -> String = { "asyncWithCamera() >>> can't get camera instance" }
