/*
 * Constant log message saying that width and height were swapped.
 */
package com.dalveren.foody.camera.impl

internal object CalculateTapAreaSwapLog : Function0<String> {
    override fun invoke(): String {
        return "calculateTapArea() >>> switch w/h"
    }
}
