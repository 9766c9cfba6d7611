/*
 * Opens a URL, starting from a given Activity.
 */
package sdkapi

import android.app.Activity

interface WebNavigator {
    fun openUrl(activity: Activity, url: String)
}
