/*
 * Holds a quad whose four 2D corners span clip space from -1 to 1, stored in a float buffer built
 * once at construction. The draw method issues a single triangle-strip draw over that buffer and
 * checks for GL errors before and after.
 */
package app.gl.shape

import android.opengl.GLES20
import app.egl.GlConstants
import app.gl.base.GlLog
import app.graphics.buffer.allocateFloats
import java.nio.FloatBuffer

open class FullScreenQuad : Shape2D() {

    final override
    var vertexBuffer: FloatBuffer protected set


    override fun draw() {
        GlLog.checkGlError("glDrawArrays start")
        // With the eight floats read two per vertex, vertexCount is 4, so the strip forms two
        // triangles covering the whole quad.
        GLES20.glDrawArrays(GlConstants.TRIANGLE_STRIP.toInt(), 0, vertexCount)
        GlLog.checkGlError("glDrawArrays end")
    }

    init {
        vertexBuffer = allocateFloats(QUAD_VERTICES.size).apply {
            put(QUAD_VERTICES)
            // Resetting position to 0 and limit to capacity lets later reads and the vertexCount
            // calculation see all eight floats.
            clear()
        }
    }

    companion object {
        @JvmField
        @Deprecated("")
        val QUAD_VERTICES = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}
