/*
 * Policy that allows every Context and every Activity without checking anything.
 */
package app.permit

import android.app.Activity
import android.content.Context

class AllowAllPolicy : AccessPolicy {
    override fun allowContext(context: Context) = true

    override fun allowActivity(activity: Activity) = true
}
