package com.dalveren.foody.camera.impl

/**
 * Text for a failed metering area change.
 */
internal class MeteringFailureMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "meteringImpl() >>> Exception while metering:$e"
    }
}
