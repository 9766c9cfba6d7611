/*
 * Log text naming a metering rectangle and weight judged invalid, both shown through toString.
 */
package com.dalveren.foody.camera.impl

internal class MeteringInvalidRectMessage(private val rect: android.graphics.Rect, private val weight: Int) : () -> String {
    override fun invoke(): String {
        return "meteringImpl() >>> invalid rect:$rect, weight:$weight"
    }
}
