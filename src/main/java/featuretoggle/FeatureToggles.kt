package featuretoggle

import config.AbTestConfig

/**
 * Switches of the A/B test client.
 */
object FeatureToggles {
    /** Logs what the A/B test client stores and loads: on when the client was built in debug. */
    object FeatureToggleB {
        val instance get() = this

        fun isEnabled(): Boolean = AbTestConfig.FeatureToggle.enabled
    }
}
