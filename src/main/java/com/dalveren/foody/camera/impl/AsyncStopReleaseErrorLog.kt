/*
 * Builds a deferred asyncStop log message that embeds the exception thrown during release.
 */
package com.dalveren.foody.camera.impl

internal val AsyncStopReleaseErrorLog: (Exception) -> () -> String = { e ->
    {
        "asyncStop() >>> RuntimeException while releasing camera:$e"
    }
}
