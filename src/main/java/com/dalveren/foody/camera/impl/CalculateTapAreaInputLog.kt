/*
 * Formats the raw tap coordinates, the view size and both ratios into one log line, using values
 * fixed at construction.
 */
package com.dalveren.foody.camera.impl

internal class CalculateTapAreaInputLog(
    private val x: Float,
    private val y: Float,
    private val width: Int,
    private val height: Int,
    private val xRatio: Float,
    private val yRatio: Float
) : Function0<String> {
    override fun invoke(): String {
        return "calculateTapArea() >>> " +
                "x,y:[$x $y] width,height:[$width $height] xRatio,yRatio:[$xRatio $yRatio]"
    }
}
