package app.matrix

import app.egl.GlUtils.setIdentity

// Requires a 16 value (4x4) matrix and applies setIdentity to it in place.
fun FloatArray.normalize() = apply {
    // Throws RuntimeException for any size but 16, including an empty array.
    checkLength16(this)
    setIdentity(this)
}

fun checkLength16(matrix: FloatArray) {
    if (matrix.size != 16) {
        throw RuntimeException("Need a 16 values matrix.")
    }
}
