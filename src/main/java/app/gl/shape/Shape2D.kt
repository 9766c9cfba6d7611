/*
 * Specialises vertex shapes to two coordinates per vertex and computes an axis-aligned bounding
 * rectangle by scanning the shared vertex buffer.
 */
package app.gl.shape

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

abstract class Shape2D : VertexShape() {
    final override val coordsPerVertex: Int = 2

    /**
     * Floats are counted from the buffer's current position, even counts as x and odd as y; for
     * the full-screen quad this gives left -1, top 1, right 1, bottom -1.
     */
    fun computeBounds(rect: RectF) {
        var left = Float.MAX_VALUE
        var right = -Float.MAX_VALUE
        var bottom = Float.MAX_VALUE
        var top = -Float.MAX_VALUE

        var index = 0
        while (vertexBuffer.hasRemaining()) {
            val value = vertexBuffer.get()
            if (index % 2 == 0) {
                left = min(left, value)
                right = max(right, value)
            } else {
                top = max(top, value)
                bottom = min(bottom, value)
            }
            index++
        }

        // Rewinding puts the position back at 0 so drawing or a later bounds call reads the
        // vertices again.
        vertexBuffer.rewind()
        // This indexed assignment calls RectF.set(left, top, right, bottom), with top as the
        // largest y.
        rect[left, top, right] = bottom
    }
}
