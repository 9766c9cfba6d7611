/*
 * Optional suspend start and stop hooks whose defaults do nothing.
 */
package app.task2

interface LifecycleHooks {
    suspend fun onStart() {}
    suspend fun onStop() {}
}
