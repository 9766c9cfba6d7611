package app.frame

/**
 * Callback receiving a frame time in nanoseconds, usable as a lambda.
 */
fun interface FrameCallback {
    fun onFrame(frameTimeNanos: Long)
}
