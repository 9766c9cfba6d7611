/*
 * Adds to the redirect handler contract a callback for an activity's request code, result code and
 * optional result Intent.
 */
package app.activitymodule

import android.app.Activity
import android.content.Intent

import app.redirect.RedirectHandler

interface ActivityResultHandler : RedirectHandler {
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
