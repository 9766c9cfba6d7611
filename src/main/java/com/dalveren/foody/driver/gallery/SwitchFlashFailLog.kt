/*
 * Builds a log message for a failed flash mode switch, naming the current mode and the requested
 * mode in brackets.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.EnumFlashLight

internal class SwitchFlashFailLog(
    private val currentMode: EnumFlashLight,
    private val nextMode: EnumFlashLight,
) : () -> String {
    override fun invoke(): String {
        // Each mode is appended through its toString, giving the form from[current] to [next].
        val builder = StringBuilder()
        builder.append("switchFlash() >>> fail to switch flash mode from[")
        builder.append(currentMode)
        builder.append("] to [")
        builder.append(nextMode)
        builder.append("]")

        return builder.toString()
    }
}
