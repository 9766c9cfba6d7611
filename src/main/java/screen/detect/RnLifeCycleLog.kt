/*
 * A log record pairing a RnLifeCycleEvent with mutable names, an optional product line and a root
 * tag.
 */
package screen.detect

data class RnLifeCycleLog(
  val event: RnLifeCycleEvent,
  var eventName: String,
  var packageName: String,
  var productLine: String?,
  var rootTag: Int,
) {

  class RnLifeCycleEvent
}
