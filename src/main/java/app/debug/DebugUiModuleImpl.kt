/*
 * Implements the debug UI API as a no-op, so showing, hiding and updating the window, status or
 * messages have no visible effect.
 */
package app.debug

import android.app.Activity
import android.content.Context
import com.dalveren.luban.api.ui.UIModuleApi

class DebugUiModuleImpl : UIModuleApi {

    override fun showDebugWindow(activity: Activity?, requirePermission: Boolean) {

    }

    override fun hideDebugWindow() {
        // nothing to do
    }

    override fun updateButton(buttonItem: ButtonItem) {
        // nothing to do
    }

    override fun updateStatus(key: String, Status: String) {
    }

    override fun updateMsg(key: String, msg: String) {
    }

    override fun saveCache(key: String, obj: Any) {
    }

    /**
     * Always returns null because saveCache stores nothing, so a value passed to saveCache is
     * never read back here.
     */
    override fun <T> getCache(key: String): T? {
        return null
    }

    override fun showApmDetails(context: Context, details: Any?) {
    }
}
