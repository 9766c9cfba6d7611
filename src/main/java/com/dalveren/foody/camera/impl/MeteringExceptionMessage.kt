/*
 * Log text for a metering failure, embedding the caught exception.
 */
package com.dalveren.foody.camera.impl

internal class MeteringExceptionMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "meteringImpl() >>> Exception while metering:$e"
    }
}
