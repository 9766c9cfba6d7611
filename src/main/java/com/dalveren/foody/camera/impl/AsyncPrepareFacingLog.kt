/*
 * Returns a deferred asyncPrepare log message carrying the requested facing value.
 */
package com.dalveren.foody.camera.impl

internal val AsyncPrepareFacingLog: (Int) -> () -> String = { facing ->
    {
        "asyncPrepare() >>> facing:$facing"
    }
}
