/*
 * Shows toasts requested by a web page as native long-duration toasts centered on screen.
 */
package app.bridge2

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import toast.ToastBridgeHandler
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest

class ToastHandler(context: Context) : ToastBridgeHandler(context) {
    companion object {
    }

    override fun handle(request: ShowToastRequest?) {
        request?.toast?.apply {
            // An iconType of "success" maps to SUCCESS and "failure" maps to ERROR, while any
            // other value, including null, passes no icon. A null request or toast shows nothing.
            ToastUtil.showToast(context, message, Toast.LENGTH_LONG, when (iconType) {
                "success" -> ToastUtil.ToastIconType.SUCCESS
                "failure" -> ToastUtil.ToastIconType.ERROR
                else -> null
            }, gravity = Gravity.CENTER)
        }
    }
}
