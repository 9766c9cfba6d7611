package debounce

import com.dalveren.foody.driver.user.exception.DebounceException
import prefs.Result2

/**
 * True only for a failure whose exception is a DebounceException.
 */
inline val Result2<*>.isDebounceException: Boolean
  inline get() = this is Result2.Failure && exception is DebounceException
