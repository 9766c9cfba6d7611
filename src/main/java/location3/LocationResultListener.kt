/*
 * Receives the yes-or-no outcome of a location-services prompt.
 */
package location3

interface LocationResultListener {
    fun onLocationSettingsResult(positive: Boolean)
}
