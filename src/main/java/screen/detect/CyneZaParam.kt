/*
 * Immutable detection settings. The Activity is held through a WeakReference so these parameters
 * do not keep it alive.
 */
package screen.detect

import android.app.Activity
import java.lang.ref.WeakReference

data class CyneZaParam(
  val activityRef: WeakReference<Activity>,
  val mainColorRateThreshold: Double,
  val isNewDetectMethod: Boolean,
  val widthSegCount: Int,
  val heightSegCount: Int,
  val miniValidCount: Int
)
