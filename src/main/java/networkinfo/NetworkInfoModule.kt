package networkinfo

import android.content.Context
import app.modules2.ModuleLoader
import app.result.ApiResult
import app.result.ResultBase
import app.web.bridge.BridgeModule

/**
 * The live-chat page's "getNetworkInfo" call: the loader's result goes back to the page as it
 * comes.
 */
class NetworkInfoModule(context: Context, private val provider: ModuleLoader) :
    BridgeModule<Void, ApiResult<*>>(context, Void::class.java, ApiResult::class.java) {

    override fun getActionName(): String = "getNetworkInfo"

    override fun handle(request: Void?) {
        provider.load(context, object : ModuleLoader.LoadCallback {
            override fun onResult(result: ApiResult<ResultBase>) {
                respond(result)
            }
        })
    }
}
