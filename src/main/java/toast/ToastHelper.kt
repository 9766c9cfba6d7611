package toast

import android.content.Context
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * Short toasts of a string resource, shown through ToastUtil.
 */
object ToastHelper {

    @JvmStatic
    fun show(context: Context, textResId: Int) {
        ToastUtil.showResToast(context, textResId, 0)
    }
}
