package moduleimpl

import android.app.Activity
import android.content.Context
import app.module.ModuleCreator
import app.web.bridge.BridgeModule
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest

/**
 * The live-chat page's "configurePage" call, applied to the activity that shows the page. Without
 * an activity or a request nothing changes.
 */
class ContextModule(context: Context, private val provider: ModuleCreator) :
    BridgeModule<ConfigurePageRequest, Void>(context, ConfigurePageRequest::class.java, Void::class.java) {

    override fun getActionName(): String = "configurePage"

    override fun handle(request: ConfigurePageRequest?) {
        val activity = context as? Activity ?: return
        if (request != null) {
            provider.configurePage(activity, request)
        }
    }
}
