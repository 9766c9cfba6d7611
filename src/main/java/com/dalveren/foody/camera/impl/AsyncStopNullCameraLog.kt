/*
 * Supplies a deferred log message for asyncStop finding no stored camera.
 */
package com.dalveren.foody.camera.impl

internal val AsyncStopNullCameraLog: () -> String
    get() = {
        "asyncStop() >>> mCamera is null!"
    }
