/*
 * A notification payload carrying a URL, which defaults to empty when omitted.
 */
package notification

data class PlatformSystemData(
    val url: String = ""
)
