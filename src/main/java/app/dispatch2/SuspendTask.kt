/*
 * A suspending unit of work whose run may throw ClassNotFoundException.
 */
package app.dispatch2

interface SuspendTask {
  @Throws(ClassNotFoundException::class)
  suspend fun run()
}
