/*
 * Callback that receives an average top time as a Long.
 */
package perf

interface TopTimeListener {
    fun onAverageTopTime(averageTopTime: Long)
}
