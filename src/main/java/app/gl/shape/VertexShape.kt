/*
 * Base for GL shapes: subclasses supply a float vertex buffer and coordinates per vertex, and
 * vertex count and stride are derived from them.
 */
package app.gl.shape

import app.egl.GlUtils
import app.gl.base.GlLog
import app.gl.base.GlObject
import java.nio.FloatBuffer

abstract class VertexShape : GlObject() {
    abstract val vertexBuffer: FloatBuffer

    abstract val coordsPerVertex: Int


    val matrix = GlUtils.copyMatrix(GlLog.DEFAULT_MATRIX)

    var drawMode: Int = 0
        protected set

    open val vertexCount: Int
        get() = vertexBuffer.limit() / coordsPerVertex

    // 4 bytes per float
    open val stride: Int
        get() = coordsPerVertex * 4

    abstract fun draw()
}
