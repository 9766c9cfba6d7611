/*
 * Fixed log message recording that metering areas were added next to focus areas.
 */
package com.dalveren.foody.camera.impl

internal object FocusAddMeteringLog : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> add metering info"
    }
}
