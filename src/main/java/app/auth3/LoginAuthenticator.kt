/*
 * Contract to log in from an activity, log out and query login state.
 */
package app.auth3

import android.app.Activity
import app.login.LoginRequest

interface LoginAuthenticator {
    fun login(activity: Activity, request: LoginRequest)
    fun logout()
    fun isLoggedIn(): Boolean
}
