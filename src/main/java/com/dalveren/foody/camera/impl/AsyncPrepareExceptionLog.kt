/*
 * Builds a deferred asyncPrepare log message that embeds the caught exception.
 */
package com.dalveren.foody.camera.impl

internal val AsyncPrepareExceptionLog: (RuntimeException) -> () -> String = { e ->
    {
        "asyncPrepare() >>> RuntimeException while initCameraState:$e"
    }
}
