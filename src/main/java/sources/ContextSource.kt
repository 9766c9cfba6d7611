package sources

import android.content.Context
import app.datastore.DataStoreRequest
import app.datastore.DataStoreResponse
import app.provider.CacheWriter
import app.web.bridge.BridgeModule
import app.webview4.TaskExecutor2

/**
 * The live-chat page's "save" call: its key and data go to the host's cache writer, off the main
 * thread; persist 1 asks for the disk copy too. A request without a key fails.
 */
class ContextSource(context: Context, private val provider: CacheWriter) :
    BridgeModule<DataStoreRequest, DataStoreResponse>(context, DataStoreRequest::class.java, DataStoreResponse::class.java) {

    override fun getActionName(): String = "save"

    override fun handle(request: DataStoreRequest?) {
        val key = request?.key
        if (key.isNullOrEmpty()) {
            respond(DataStoreResponse.failure())
            return
        }
        TaskExecutor2.execute { provider.write(key, request.data, request.persist == 1) }
        respond(DataStoreResponse.success())
    }
}
