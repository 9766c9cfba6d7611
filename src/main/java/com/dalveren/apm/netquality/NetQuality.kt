package com.dalveren.apm.netquality

/**
 * Quality level of the current network, worked out from its score.
 */
enum class NetQuality {
    EXCELLENT,
    GOOD,
    MODERATE,
    POOR
}
