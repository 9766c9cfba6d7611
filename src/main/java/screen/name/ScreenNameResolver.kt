package screen.name

import android.app.Activity
import com.dalveren.react.activity.BaseRealReactActivity

/**
 * Always returns a string, which is empty when no name resolves.
 */
object ScreenNameResolver {
  /**
   * Resolves the current screen name for an Activity.
   */
  fun resolveScreenName(activity: Activity): String = when (activity) {
    is BaseRealReactActivity -> activity.getScreenName() ?: ""
    else -> activity::class.simpleName ?: ""
  }
}
