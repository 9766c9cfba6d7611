/*
 * Handles navigation bridge calls by redirecting to an app path through FoodyNavigateHelper. A
 * null request, or a context that is not an Activity, does nothing.
 */
package app.bridge2

import android.app.Activity
import android.content.Context
import com.dalveren.foody.driver.react.module.navigator.FoodyNavigateHelper
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest
import navigation.NavigateBridgeHandler

class NavigateHandler(context: Context) : NavigateBridgeHandler(context) {

    companion object {
    }

    override fun handle(request: NavigateAppPathRequest?) {
        request?.let {
            (context as? Activity)?.let {
                FoodyNavigateHelper.redirect(it, request.path, request.params, request.isPopSelf)
                // With isPopSelf set, the current Activity is finished after the redirect, and the
                // zero arguments turn off its transition animation.
                if (request.isPopSelf) {
                    it.finish()
                    it.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
