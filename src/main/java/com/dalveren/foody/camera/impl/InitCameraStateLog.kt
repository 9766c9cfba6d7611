/*
 * Builds a multi-line snapshot of CameraWrapper's manual focus and exposure support flags, its
 * current compensation and its compensation range, reading each field when invoked.
 */
package com.dalveren.foody.camera.impl

internal object InitCameraStateLog : Function0<String> {
    override fun invoke(): String {
        val ins = CameraService.CameraWrapper
        // trimIndent strips the shared leading indent and the blank first and last lines, leaving
        // five aligned lines.
        return """
            initCameraState() >>>
            isSupportManualFocus:${ins.manualFocusSupported}
            isSupportManualExpo:${ins.manualExpoSupported}
            current compensation:${ins.expoCompensation}
            exposure compensation:[${ins.expoCompensationMin}, ${ins.expoCompensationMax}]
        """.trimIndent()
    }
}
