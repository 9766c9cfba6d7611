/*
 * Log text recording the exposure-compensation value about to be applied.
 */
package com.dalveren.foody.camera.impl

internal class ManualExpoCompSetMessage(private val input: Int) : () -> String {
    override fun invoke(): String {
        return "manualExpoCompImpl() >>> set exposure[$input]"
    }
}
