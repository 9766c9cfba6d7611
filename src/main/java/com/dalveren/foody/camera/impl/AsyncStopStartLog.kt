/*
 * Supplies a deferred log message marking the start of asyncStop.
 */
package com.dalveren.foody.camera.impl

internal val AsyncStopStartLog: () -> String
    get() = {
        "asyncStop() >>> "
    }
