/*
 * Route that binds the debug page path to DriverDebugActivity. Unlike MainPageRoute, it keeps
 * Hijacker's own launch intent.
 */
package app.route

import android.app.Activity

import hijack.Hijacker

import hijack.NamePath
import hijack.Path

import com.dalveren.foody.driver.react.router.EldaNorNativePath
import com.dalveren.foody.driver.test.DriverDebugActivity

class DebugPageRoute : Hijacker() {
    override fun getActivity(): Class<out Activity> {
        return DriverDebugActivity::class.java
    }

    override fun getPath(): Path {
        return NamePath(EldaNorNativePath.DEBUG_PAGE.path)
    }

}
