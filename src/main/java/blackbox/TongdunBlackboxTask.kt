package blackbox

import android.content.Context
import app.json.holder.WebViewHandler
import app.registry.ListenerRegistrar
import tongdun.TongdunResult

/** Hands the ToB page the device blackbox that the registrar collects. */
class TongdunBlackboxTask(context: Context, private val provider: ListenerRegistrar) :
    WebViewHandler<Void, TongdunResult>(context, Void::class.java, TongdunResult::class.java) {

    override fun getActionName(): String = "getTongdunBlackbox"

    override fun handle(request: Void?) {
        provider.registerBlackboxListener(context) { respond(it) }
    }
}
