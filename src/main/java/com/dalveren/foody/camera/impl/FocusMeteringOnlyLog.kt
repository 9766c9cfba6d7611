/*
 * Fixed warning that focus is unsupported, so only metering is tried.
 */
package com.dalveren.foody.camera.impl

internal object FocusMeteringOnlyLog : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> didn't support focus, try only metering"
    }
}
