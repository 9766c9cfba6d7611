/*
 * Defines a handler that reports through canHandle whether it accepts a navigation request, and
 * returns NavigationData from handle.
 */
package navigation

import android.app.Activity
import com.google.gson.JsonObject
import app.model.Request2
import app.json4.Destination

interface NavigationHandler {
    fun handle(navigationData: NavigationData): NavigationData
    fun canHandle(navigationData: NavigationData): Boolean

    /**
     * 统一的导航请求数据
     */
    data class NavigationData(
        val activity: Activity,
        val destination: Destination,
        val extras: JsonObject,
        val option: Request2
    )
}
