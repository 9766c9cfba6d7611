/*
 * Gives an EGL config value equality: two wrappers are equal and hash alike exactly when their
 * native configs are equal.
 */
package app.egl

import android.opengl.EGLConfig

/** Native [android.opengl.EGLConfig]. */
public class EglConfig(
    public val native: EGLConfig,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EglConfig) return false

        if (native != other.native) return false

        return true
    }

    override fun hashCode(): Int {
        // Native is non-null here, so it hashes directly.
        return native.hashCode()
    }

    override fun toString(): String {
        return "EglConfig(native=$native)"
    }

}
