package passcode

/** A posted step of the pass-code view: runs the given function when its delay has passed. */
class DelayedRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
