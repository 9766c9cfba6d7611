/*
 * Contract for showing an overlay for a login request on an activity and for hiding it.
 */
package app.overlay

import android.app.Activity
import app.login.LoginRequest

interface OverlayHandler {
    fun show(activity: Activity, request: LoginRequest)

    fun hide()
}
