/*
 * Suspend function that returns at once, without suspending or doing any work.
 */
package app.drawer2

object NoOpSuspender {
    suspend fun doNothing() {
        // 空实现
    }
}
