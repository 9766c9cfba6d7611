/*
 * Builds a log message naming the new flash light state, which appears through its toString.
 */
package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.EnumFlashLight

internal class FlashLightStateUpdateLog(
    private val newFlashState: EnumFlashLight,
) : () -> String {
    override fun invoke(): String {
        return "_flashLightState.update() >>> newState: $newFlashState"
    }
}
