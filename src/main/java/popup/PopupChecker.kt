package popup

import android.content.Context

/**
 * Tells whether the app may show its windows over other apps while in the background.
 */
interface PopupChecker {
    fun checkPermission(context: Context): Boolean
}
