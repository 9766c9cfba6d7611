/*
 * Serves the "showToast" web action by passing toast data to a DataHandler and responding with
 * success or failure. A wrapper with a nested toast is rebuilt into a ToastBase from that toast's
 * message and icon type. Without a nested toast, the wrapper itself is passed on, but only if it
 * has a non-empty message.
 */
package app.bridge.toast

import android.content.Context
import android.text.TextUtils
import app.module.factory.DataHandler
import app.toast.ToastBase
import app.toast.ToastResult
import app.toast.ToastWrapper
import app.web.bridge.BridgeModule

/**
 * Handler for show toast.
 */
class ShowToastHandler(
  context: Context,
  @JvmField val provider: DataHandler
) : BridgeModule<ToastWrapper, ToastResult>(context, ToastWrapper::class.java, ToastResult::class.java) {

  override fun getActionName(): String {
    return "showToast"
  }

  override fun handle(request: ToastWrapper?) {
    // A null request also takes this branch: its message is null, TextUtils.isEmpty returns true,
    // and a failure is sent.
    if (request?.toast == null) {
      val message: String? = request?.message
      if (TextUtils.isEmpty(message)) {
        respond(ToastResult.failure())
      } else {
        provider.handleData(context, request)
        respond(ToastResult.success())
      }
    } else {
      val toast = request.toast
      if (toast != null) {
        val toastBase = ToastBase.ToastBuilder().setMessage(toast.message)
          .setIconType(toast.iconType).build()
        provider.handleData(context, toastBase)
        respond(ToastResult.success())
      }
    }
  }
}
