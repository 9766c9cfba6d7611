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
  fun Activity.resolveScreenName(): String = when (this) {
    is BaseRealReactActivity -> this.getScreenName() ?: ""
    else -> this::class.simpleName ?: ""
  }
}
