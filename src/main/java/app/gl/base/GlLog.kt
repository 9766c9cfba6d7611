package app.gl.base

import android.opengl.GLES20
import app.egl.GlUtils

/**
 * GL checks for the shapes: the identity matrix a shape starts from, and the check after a GL call
 * that turns the GL error flag into an exception naming the call.
 */
object GlLog {
    @JvmField
    val DEFAULT_MATRIX = FloatArray(16).also { GlUtils.setIdentity(it) }

    @JvmStatic
    fun checkGlError(op: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            throw RuntimeException("$op: glError 0x${GlUtils.toHexString(error)} ${GlUtils.getErrorString(error)}")
        }
    }
}
