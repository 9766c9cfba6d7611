/*
 * Builds two location request configs from a remotely served accuracy level, and exposes other
 * remote location-monitor settings as getters. defaultConfig and cacheConfig take their interval
 * and distance from the same clamped accuracy, through intervalForAccuracy and
 * distanceForAccuracy. Both are computed once, when the object is initialised, so a later remote
 * change to accuracy does not reach them. The remote getters and accuracy2 query the config holder
 * again on every read.
 */
package app.location.check

import androidx.annotation.IntRange

import app.config.holder.ConfigHolder

import java.util.concurrent.TimeUnit

object LocationConfig2 {
    val instance get() = this
    internal val defaultConfig = run {
        val accuracy = accuracy2
        DefaultLocationConfig(
            accuracy,
            intervalForAccuracy(accuracy),
            distanceForAccuracy(accuracy)
        )
    }
    internal val cacheConfig = run {
        val accuracy = accuracy2
        CachedLocationConfig(
            true,
            accuracy,
            intervalForAccuracy(accuracy),
            distanceForAccuracy(accuracy)
        )
    }

    // Remote accuracy level, falling back to 3 when outside 0..3
    private val accuracy2: Int
        @IntRange(from = 0, to = 3)
        get() =
            ConfigHolder.getAppConfigManager().getAppConfig().locationMonitorConfig.accuracy.toInt()
                .takeIf { it in 0..3 } ?: 3

    /**
     * Higher levels ask for smaller distances: 0 and 1 give 10, 2 gives 5, and 3 gives 1. The else
     * branch is reached only by values outside 0..3, which accuracy2 never returns.
     */
    private fun distanceForAccuracy(accuracy: Int): Float {
        return when (accuracy) {
            0 -> {
                10f
            }

            1 -> {
                10f
            }

            2 -> {
                5f
            }

            3 -> {
                1f
            }

            else -> {
                10f
            }
        }
    }

    /**
     * Pairs with distanceForAccuracy. For example, a remote accuracy of 7 is clamped to 3 by
     * accuracy2, so the config gets 2500 ms and a distance of 1; level 2 gives 5000 ms.
     */
    private fun intervalForAccuracy(accuracy: Int): Long {
        return when (accuracy) {
            0 -> {
                10000L
            }

            1 -> {
                10000L
            }

            2 -> {
                5000L
            }

            3 -> {
                2500L
            }

            else -> {
                10000L
            }
        }
    }


    /**
     * This and fallbackIntervalNanos are both 20 seconds (20_000_000_000 ns), written in different
     * units.
     */
    val defaultIntervalNanos = TimeUnit.SECONDS.toNanos(20)

    val fallbackIntervalNanos = TimeUnit.MILLISECONDS.toNanos(20_000)


    val remoteInterval: Long
        get() = ConfigHolder.getAppConfigManager().getAppConfig().locationMonitorConfig.time_strategy.interval

    val remoteValidDuration: Long
        get() = ConfigHolder.getAppConfigManager().getAppConfig().locationMonitorConfig.validDurationSec

    val remoteStrategy: Int
        get() = ConfigHolder.getAppConfigManager().getAppConfig().locationMonitorConfig.strategy.toInt()

    val isRemoteEnabled: Boolean
        get() = ConfigHolder.getAppConfigManager().getAppConfig().locationMonitorConfig.enable


}
