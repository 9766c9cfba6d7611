/*
 * Thin helpers over GLU and Matrix for error text, hex formatting, matrix copying and identity
 * reset.
 */
package app.egl

import android.opengl.GLU
import android.opengl.Matrix

public object GlUtils {
    public fun getErrorString(error: Int): String {
        // When GLU gives no text, the fallback reads e.g. "Unknown error 0x1234" for 4660.
        return GLU.gluErrorString(error) ?: "Unknown error 0x" + toHexString(error)
    }

    public fun toHexString(value: Int): String {
        return Integer.toHexString(value)
    }

    public fun copyMatrix(matrix: FloatArray): FloatArray {
        return matrix.clone()
    }

    public fun setIdentity(matrix: FloatArray) {
        // setIdentityM fills 16 floats from offset 0, so the array needs at least 16 elements.
        Matrix.setIdentityM(matrix, 0)
    }
}
