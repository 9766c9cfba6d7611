package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * The pay SDK's toasts: plain system toasts of a string resource or a text, the same from any
 * thread (compat: shown on the main thread), and the app's styled toast (ToastUtil's layout).
 */
object ToastManager {

    @JvmStatic
    fun showToastRes(context: Context, textId: Int, duration: Int) {
        Toast.makeText(context, textId, duration).show()
    }

    @JvmStatic
    fun showToastText(context: Context, text: String?, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun showToastTextCompat(context: Context, text: String?, duration: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastText(context, text, duration)
        } else {
            Handler(Looper.getMainLooper()).post { showToastText(context, text, duration) }
        }
    }

    @JvmStatic
    fun showToastTextStyled(context: Context, text: String?, duration: Int) {
        ToastUtil.showToast(context, text.orEmpty(), duration)
    }
}
