/*
 * Re-exposes GLES20, GLES31 and OES extension constants, mostly converted to UInt; VIEWPORT and
 * CLAMP_TO_EDGE stay Int, and the two filter modes become Float.
 */
package app.egl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLES31
import android.os.Build

import androidx.annotation.RequiresApi

public object GlConstants {
    /**
     * A plain val rather than const, computed by toUInt when GlConstants first loads; the bits are
     * unchanged, so toInt() gives back the original GL enum.
     */
    public val VERTEX_SHADER: UInt = GLES20.GL_VERTEX_SHADER.toUInt()

    public val FRAGMENT_SHADER: UInt = GLES20.GL_FRAGMENT_SHADER.toUInt()

    public val COMPILE_STATUS: UInt = GLES20.GL_COMPILE_STATUS.toUInt()

    public val LINK_STATUS: UInt = GLES20.GL_LINK_STATUS.toUInt()

    public val FRAMEBUFFER: UInt = GLES20.GL_FRAMEBUFFER.toUInt()

    public val FRAMEBUFFER_COMPLETE: UInt = GLES20.GL_FRAMEBUFFER_COMPLETE.toUInt()

    public val COLOR_ATTACHMENT0: UInt = GLES20.GL_COLOR_ATTACHMENT0.toUInt()

    /**
     * Kept as Int, unlike most entries, so it passes to GLES20 integer query calls without
     * conversion.
     */
    public const val VIEWPORT: Int = GLES20.GL_VIEWPORT

    public const val ZERO_VALUE: Int = 0

    public const val ONE_VALUE: Int = 1

    public val TRIANGLES: UInt = GLES20.GL_TRIANGLES.toUInt()

    public val TRIANGLE_STRIP: UInt = GLES20.GL_TRIANGLE_STRIP.toUInt()

    public val TRIANGLE_FAN: UInt = GLES20.GL_TRIANGLE_FAN.toUInt()

    public val TEXTURE0: UInt = GLES20.GL_TEXTURE0.toUInt()

    public val RGBA: UInt = GLES20.GL_RGBA.toUInt()

    public val UNSIGNED_BYTE: UInt = GLES20.GL_UNSIGNED_BYTE.toUInt()

    public val FLOAT_TYPE: UInt = GLES20.GL_FLOAT.toUInt()

    public val TEXTURE_EXTERNAL_OES: UInt = GLES11Ext.GL_TEXTURE_EXTERNAL_OES.toUInt()

    public val TEXTURE_MIN_FILTER: UInt = GLES20.GL_TEXTURE_MIN_FILTER.toUInt()

    public val TEXTURE_MAG_FILTER: UInt = GLES20.GL_TEXTURE_MAG_FILTER.toUInt()

    /**
     * Converted to Float for float-valued parameter calls; Float holds every integer up to 2^24
     * exactly, so converting back gives the same enum.
     */
    public const val NEAREST: Float = GLES20.GL_NEAREST.toFloat()

    public const val LINEAR: Float = GLES20.GL_LINEAR.toFloat()

    public val TEXTURE_WRAP_S: UInt = GLES20.GL_TEXTURE_WRAP_S.toUInt()

    public val TEXTURE_WRAP_T: UInt = GLES20.GL_TEXTURE_WRAP_T.toUInt()

    public const val CLAMP_TO_EDGE: Int = GLES20.GL_CLAMP_TO_EDGE

    /**
     * Marked as needing API 21, the level that added GLES31; lint flags callers below it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public val SHADER_STORAGE_BUFFER: UInt = GLES31.GL_SHADER_STORAGE_BUFFER.toUInt()

}
