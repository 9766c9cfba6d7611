/*
 * Fixed singleton log text for a camera that reports no metering support.
 */
package com.dalveren.foody.camera.impl

internal object MeteringUnsupportedMessage : () -> String {
    override fun invoke(): String {
        return "meteringImpl() >>> camera didn't support metering"
    }
}
