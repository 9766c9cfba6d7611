/*
 * Log message reading the module's switching and previewActive values when invoked, not when
 * created.
 */
package com.dalveren.foody.driver.gallery

class TriggerEnableLogTwo(private val module: CameraViewModule) : () -> String {

    override fun invoke(): String {
        return "_triggerEnable.update() >>> surface[${module.switching.value}] camera[${module.previewActive.value}]"
    }
}
