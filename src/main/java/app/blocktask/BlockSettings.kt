package app.blocktask

import app.config4.MonitorConfig

class BlockSettings {

    // Thresholds fall back to fixed values while no block monitor config is available.
    companion object Timeouts {

        /**
         * Both getters re-read the config on each access, so config that arrives later takes
         * effect.
         */
        val warmupMillis: Long
            get() {
                return MonitorConfig.blockMonitor?.uiLagStackThreshold ?: 900L
            }

        val intervalMillis: Long
            get() {
                return MonitorConfig.blockMonitor?.uiLagThreshold ?: 1000L
            }
    }
}
