/*
 * Receives log text as a plain string through a single method.
 */
package perf

interface LogSink {
    fun log(log: String)
}
