/*
 * An immutable record of one colour-ratio measurement, with its duration and the image dimensions.
 */
package screen.detect

data class SingleColorRatio(
  val duration: Long,
  val mainColorRatio: Double,
  val colorCount: Int,
  val imgWidth: Int,
  val imgHeight: Int
)
