/*
 * Route that binds the main page path to MainActivity. It overrides the launch intent so that
 * opening the main page restarts the task.
 */
package app.route

import android.app.Activity
import android.content.Intent

import hijack.HijackRequest
import hijack.Hijacker

import hijack.NamePath
import hijack.Path

import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.react.router.EldaNorNativePath

import com.google.gson.JsonObject

class MainPageRoute : Hijacker() {

    override fun getLaunchIntent(
        activity: Activity?,
        eldaNor: HijackRequest?,
        params: JsonObject?,
        isTransparent: Boolean
    ): Intent {
        // Ignores the request, params and isTransparent. CLEAR_TASK together with NEW_TASK
        // finishes the existing task, so MainActivity becomes its root.
        return Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    override fun getActivity(): Class<out Activity> {
        return MainActivity::class.java
    }

    override fun getPath(): Path {
        return NamePath(EldaNorNativePath.MAIN_PAGE.path)
    }

}
