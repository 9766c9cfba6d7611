package app.timeout

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.module.factory.DataHandler
import app.toast.ToastBase

/**
 * The live-chat page's showToast call: its message shows as a short toast; an empty one shows
 * nothing.
 */
class TimeoutHandler : DataHandler {
    override fun handleData(context: Context, data: ToastBase?) {
        val message = data?.message
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
