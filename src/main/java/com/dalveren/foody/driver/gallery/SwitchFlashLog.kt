/*
 * Builds a log message for a flash mode switch, giving the current and next modes in brackets.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.EnumFlashLight

internal class SwitchFlashLog(
    private val currentMode: EnumFlashLight,
    private val nextMode: EnumFlashLight,
) : () -> String {
    override fun invoke(): String {
        return "switchFlash() >>> switch flash mode from[" + currentMode + "] to [" + nextMode + "]"
    }
}
