/*
 * Returns true only for a Failure result whose exception is a DebounceException.
 */
package debounce

import com.dalveren.foody.driver.user.exception.DebounceException
import prefs.Result2

fun isDebounceException(result: Result2<*>): Boolean =
  result is Result2.Failure && result.exception is DebounceException
