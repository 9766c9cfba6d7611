/*
 * Supplies a deferred log message marking the end of asyncStop.
 */
package com.dalveren.foody.camera.impl

internal val AsyncStopDoneLog: () -> String
    get() = {
        "asyncStop() >>> done"
    }
