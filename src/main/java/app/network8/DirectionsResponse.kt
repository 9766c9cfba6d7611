/*
 * Holds a status string, defaulting to empty when constructed without one.
 */
package app.network8

data class DirectionsResponse(
    val status: String = ""
)
