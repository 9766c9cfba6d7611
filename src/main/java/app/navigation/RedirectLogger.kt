/*
 * Handles activity results and redirect requests by logging them under one tag, without acting on
 * them.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.util.Log
import app.activitymodule.ActivityResultHandler
import com.google.gson.JsonObject

class RedirectLogger : ActivityResultHandler {
    /**
     * Only the result code is logged; the activity, requestCode and data are not read.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("NavigateEldaNor", "onActivityResult resultCode: $resultCode")
    }

    /**
     * Logs just the path; data and needForwardResult are ignored, so no navigation happens here.
     */
    override fun doRedirect(path: String, data: JsonObject, needForwardResult: Boolean) {
        Log.i("NavigateEldaNor", "doRedirect path: $path")
    }
}
