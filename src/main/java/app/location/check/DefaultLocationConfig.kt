/*
 * Location request config with no extra fields, constructible only inside its module.
 */
package app.location.check

class DefaultLocationConfig internal constructor(
    accuracy: Int,
    minUpdateIntervalMs: Long,
    minUpdateDistanceMeter: Float
) : LocationRequestConfig(accuracy, minUpdateIntervalMs, minUpdateDistanceMeter)
