/*
 * Declares navigation to a destination with success and failure callbacks, returning a
 * NavigationResult.
 */
package navigation

import android.app.Activity
import app.json4.Destination

interface NavigationInterceptor {
    fun navigate(
        activity: Activity,
        path: Destination,
        onSuccess: (Activity) -> Unit,
        onFailure: (Activity, Int) -> Unit,
    ): NavigationResult
}
