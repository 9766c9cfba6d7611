/*
 * Resolves named routes through a RouteProvider and reports their login state as a
 * RouteStatusResponse code. launchLogin opens the route's login activity when needed and parks the
 * callback until onActivityResult arrives with the matching request code. After that the status is
 * queried again.
 */
package app.login.router

import android.app.Activity
import android.content.Intent

import model.response.RouteStatusResponse

class LoginRouter(private val provider: RouteProvider) {

    private var pendingRequest: PendingRequest? = null

    companion object {
        private const val REQUEST_CODE_LAUNCH_LOGIN_PAGE = 999999
    }

    /*
     * Query status of a route.
     */
    fun queryStatus(target: String?, callback: StatusCallback) {
        // Codes are 0 for a logged-in route, 1 for a route that is not logged in, and 2 when no
        // route matches the target.
        val responseCode = this.provider.findRoute(target)?.let{
            if( it.isLoggedIn){
                0
            }else{
                1
            }
        }?: 2
        callback.onResponse(RouteStatusResponse(responseCode))
    }

    fun launchLogin(context: Activity, target: String?, callback: StatusCallback) {
        val route = this.provider.findRoute(target)
        if (route != null && !route.isLoggedIn) {
            context.startActivityForResult(route.intent, REQUEST_CODE_LAUNCH_LOGIN_PAGE)
            // Only one pending request is held, so a second launch before the result arrives
            // replaces the first.
            pendingRequest = PendingRequest(target, callback)
        } else {
            // An unknown or already logged-in route is answered at once.
            queryStatus(target, callback)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code and data are not read; the route's status is looked up again instead.
        if (requestCode != REQUEST_CODE_LAUNCH_LOGIN_PAGE) {
            return
        }
        pendingRequest?.also {
            queryStatus(it.name, it.callback)
            pendingRequest = null
        }
    }

    private class PendingRequest(val name: String?, val callback: StatusCallback)

    fun queryStatusWithLambda(target: String?, callback: (response: RouteStatusResponse) -> Unit) {
        queryStatus(target, StatusCallback(callback))
    }

    fun interface StatusCallback {
        fun onResponse(response: RouteStatusResponse)
    }
}
