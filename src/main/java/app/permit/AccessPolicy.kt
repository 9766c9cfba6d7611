/*
 * Contract deciding whether a given Context or Activity is allowed.
 */
package app.permit

import android.app.Activity
import android.content.Context

interface AccessPolicy {
    fun allowContext(context: Context): Boolean
    fun allowActivity(activity: Activity): Boolean
}
