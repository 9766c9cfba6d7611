package app.overlay

import android.app.Activity
import app.login.LoginRequest as LoginRequest2

interface OverlayHandler {
    fun show(activity: Activity, request: LoginRequest2)

    /**
     * Takes no arguments, so implementations must keep whatever show() needs to undo.
     */
    fun hide()
}
