/*
 * Builds a log line from CameraWrapper's exposure compensation minimum and maximum, read when
 * invoked.
 */
package com.dalveren.foody.camera.impl

internal object ExpoCompensationRangeLog : Function0<String> {
    override fun invoke(): String {
        val ins = CameraService.CameraWrapper
        return "isSupportExpoCompensation() >>> exposure compensation range:[${ins.expoCompensationMin}, ${ins.expoCompensationMax}]"
    }
}
