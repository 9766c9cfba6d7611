package bridges

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.google.gson.annotations.SerializedName

/**
 * "copyToClipboard": puts the page's text on the clipboard; status 1 when it was copied.
 */
class ClipboardHandler(context: Context) :
    WebViewHandler<ClipboardHandler.CopyRequest, StatusResponse>(
        context,
        CopyRequest::class.java,
        StatusResponse::class.java
    ) {

    override fun getActionName(): String = "copyToClipboard"

    override fun onBridgeCalled(request: CopyRequest?) {
        val text = request?.text
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (text == null || clipboard == null) {
            respond(StatusResponse(0))
            return
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        respond(StatusResponse(1))
    }

    data class CopyRequest(@SerializedName("text") val text: String? = null)
}
