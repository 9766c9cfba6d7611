/*
 * Mutable holder for optional watermark time, location and address text.
 */
package media.preview

data class WatermarkInfo(
    var time: String? = null,
    var location: String? = null,
    var address: String? = null
)
