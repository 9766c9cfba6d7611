/*
 * Supplies a deferred log message for a completed asyncStop camera teardown.
 */
package com.dalveren.foody.camera.impl

internal val AsyncStopClearLog: () -> String
    get() = {
        "asyncStop() >>> clear Camera"
    }
