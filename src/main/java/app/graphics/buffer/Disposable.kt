package app.graphics.buffer

/**
 * A buffer that holds something to give back (native memory, a GL name) once it is no longer used.
 */
interface Disposable {
    fun dispose()
}
