/*
 * Contract for asking location permission on behalf of a listener and for handing activity results
 * back to the implementer.
 */
package livechat.permission

import android.app.Activity
import android.content.Intent
import location.listener.LocationListener2

interface PermissionRequester {

    fun requestPermission(activity: Activity?,permissionProvider:app.livechat.permission.PermissionRequester, noLocationServiceHint: Boolean, isWeb:Boolean, listener: LocationListener2)
    fun onActivityResult(activity:Activity,requestCode:Int,resultCode:Int,data:Intent?)

}
