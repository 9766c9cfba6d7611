/*
 * Log text showing a metering rectangle and its weight, built fresh on each invoke.
 */
package com.dalveren.foody.camera.impl

internal class MeteringRectMessage(private val rect: android.graphics.Rect, private val weight: Int) : () -> String {
    override fun invoke(): String {
        return "meteringImpl() >>> rect:$rect, weight:$weight"
    }
}
