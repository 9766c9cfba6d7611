package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Shows the pay SDK's toasts (plain system toasts; the styled one is the app's own toast view). */
object ToastManager {
    @JvmStatic
    fun showToastRes(context: Context, textId: Int, duration: Int) {
        Toast.makeText(context, textId, duration).show()
    }

    @JvmStatic
    fun showToastText(context: Context, text: String?, duration: Int) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun showToastTextCompat(context: Context, text: String?, duration: Int) {
        if (text.isNullOrEmpty()) return
        // Callable from any thread: the toast is shown on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.applicationContext, text, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context.applicationContext, text, duration).show() }
        }
    }

    @JvmStatic
    fun showToastTextStyled(context: Context, text: String?, duration: Int) {
        if (text.isNullOrEmpty()) return
        app.utils.ToastManager.makeToast(context, text, duration)
    }
}
