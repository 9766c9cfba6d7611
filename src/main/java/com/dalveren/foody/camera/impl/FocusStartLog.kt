/*
 * Fixed debug message, logged once the autofocus coroutine has been launched.
 */
package com.dalveren.foody.camera.impl

internal object FocusStartLog : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> start focus"
    }
}
