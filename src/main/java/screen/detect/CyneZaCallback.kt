/*
 * A detection result record in which only isBlank, detectData and hasError can be reassigned after
 * construction.
 */
package screen.detect

data class CyneZaCallback(
  var isBlank: Boolean,
  val mainColorRatio: Double,
  val swatchCount: Int,
  val detectTime: Long,
  var detectData: String,
  var hasError: Boolean
)
