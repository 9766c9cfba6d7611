/*
 * Wraps any text into a deferred asyncPrepare log message producer.
 */
package com.dalveren.foody.camera.impl

internal val AsyncPrepareMessageLog: (String) -> () -> String = { msg ->
    {
        "asyncPrepare() >>> $msg"
    }
}
