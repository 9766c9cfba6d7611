/*
 * Builds log text for a failed exposure-compensation update, embedding the exception's toString.
 */
package com.dalveren.foody.camera.impl

internal class ManualExpoCompExceptionMessage(private val e: java.lang.Exception) : () -> String {
    override fun invoke(): String {
        return "manualExpoCompImpl() >>> Exception while set parameters:$e"
    }
}
