/*
 * Reports the time between two nanosecond timestamps to Boussole as a millisecond cost under one
 * of two fixed codes.
 */
package app.tracker2

import com.dalveren.foody.driver.tracker.boussole.Boussole
import java.util.concurrent.TimeUnit

object TrackerReporter {
    private const val PRIMARY_DURATION = 80700001
    private const val SECONDARY_DURATION = 80700000

    fun reportPrimaryDuration(previous: Long, now: Long) {
        // The difference is truncated to whole milliseconds: 2,500,000 ns gives 2.
        val cost = TimeUnit.NANOSECONDS.toMillis(now - previous)
        Boussole.errorWithCost(PRIMARY_DURATION, cost)
    }

    fun reportSecondaryDuration(previous: Long, now: Long) {
        val cost = TimeUnit.NANOSECONDS.toMillis(now - previous)
        Boussole.errorWithCost(SECONDARY_DURATION, cost)
    }
}
