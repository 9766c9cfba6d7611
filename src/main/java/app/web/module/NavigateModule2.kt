/*
 * Bridge module for the "navigate" action; it passes each NavigateRequest, which may be null, to
 * the supplied Navigator along with its context.
 */
package app.web.module

import android.content.Context
import app.result.ApiResult
import app.result.ResultBase
import app.web.bridge.BridgeModule
import app.web.navigation2.Navigator
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

/**
 * Kotlin has no class literal for the generic ApiResult<ResultBase>, so the raw ApiResult class is
 * cast to that type.
 */
class NavigateModule2(context: Context, val navigator: Navigator) : BridgeModule<NavigateRequest, ApiResult<ResultBase>>(context,
    NavigateRequest::class.java, ApiResult::class.java as Class<ApiResult<ResultBase>>) {
    override fun getActionName(): String =
        "navigate"

    override fun handle(request: NavigateRequest?) {
        navigator.navigate(context, request)
    }


}
