/*
 * Log message reporting the Boolean returned by the metering-only attempt.
 */
package com.dalveren.foody.camera.impl

internal class FocusMeteringResultLog(private val meteringResult: Boolean) : Function0<String> {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> metering rst:$meteringResult"
    }
}
