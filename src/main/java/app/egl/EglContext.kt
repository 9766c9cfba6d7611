/*
 * Wraps a nullable EGL context handle, equal to any other wrapper of the same handle.
 */
package app.egl

import android.opengl.EGLContext

/** Native [android.opengl.EGLContext]. */
public class EglContext(
    public val native: EGLContext?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EglContext) return false

        if (native != other.native) return false

        return true
    }

    override fun hashCode(): Int {
        // A null handle hashes to 0, consistent with equals treating two null handles as equal.
        return native?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EglContext(native=$native)"
    }

}
