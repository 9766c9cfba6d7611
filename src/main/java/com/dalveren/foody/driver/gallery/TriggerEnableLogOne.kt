/*
 * Log message snapshotting the module's switching and previewActive values, read at invoke time
 * rather than construction.
 */
package com.dalveren.foody.driver.gallery

class TriggerEnableLogOne(private val module: CameraViewModule) : () -> String {

    override fun invoke(): String {
        return "_triggerEnable.update() >>> surface[${module.switching.value}] camera[${module.previewActive.value}]"
    }
}
