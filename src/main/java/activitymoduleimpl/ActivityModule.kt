package activitymoduleimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.activitymodule.ActivityResultHandler
import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest
import com.google.gson.JsonObject

/**
 * The live-chat page's "navigateAppPath" call: the app path and its params go to the host's
 * redirect handler. A page that stays open (popSelf not 1) wants the opened screen's result
 * forwarded, which arrives through onActivityResult; popSelf 1 closes the page. A request without
 * a path fails.
 */
class ActivityModule(context: Context, private val provider: ActivityResultHandler) :
    BridgeModule<NavigateAppPathRequest, StatusResponse>(
        context,
        NavigateAppPathRequest::class.java,
        StatusResponse::class.java
    ) {

    override fun getActionName(): String = "navigateAppPath"

    override fun handle(request: NavigateAppPathRequest?) {
        val path = request?.path
        if (path.isNullOrEmpty()) {
            respond(StatusResponse(0))
            return
        }
        provider.doRedirect(path, request.params ?: JsonObject(), !request.isPopSelf)
        respond(StatusResponse(1))
        if (request.isPopSelf) {
            (context as? Activity)?.finish()
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        provider.onActivityResult(activity, requestCode, resultCode, data)
    }
}
