/*
 * Carries one location fix; every field is nullable, and cTime starts at 0 rather than null.
 */
package app.login2

data class PinMapsLocation(
    val longitude: Double? = null,
    val latitude: Double? = null,
    val speed: Float? = null,
    var head: Float? = null,
    var accuracy: Float? = null,
    var provider: Int? = null,
    var cTime: Long? = 0L,
    var altitude: Double? = null
)
