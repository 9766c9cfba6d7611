/*
 * Lets Java-style executors and handlers run a Kotlin lambda; run simply invokes it.
 */
package app.log5

/**
 * 将函数包装为 Runnable
 */
class InvokeRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
