/*
 * Holds one color-ratio measurement: its duration, dominant-color ratio, color count and image
 * size.
 */
package cyneza

data class SingleColorRatio(
    val duration : Long,
    val mainColorRatio : Double,
    val colorCount: Int,
    val imgWidth : Int,
    val imgHeight : Int,
)
