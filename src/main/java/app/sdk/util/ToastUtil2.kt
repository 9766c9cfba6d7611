/*
 * Static entry points that pass each toast request unchanged to ToastManager, one method per
 * ToastManager variant: by resource id, plain text, compat text and styled text.
 */
package app.sdk.util

import android.content.Context
import androidx.annotation.StringRes
import toast.ToastManager

internal object  ToastUtil2 {

    @JvmStatic
    public fun showToastRes(context: Context, @StringRes textId: Int, duration: Int) {
        ToastManager.showToastRes(context, textId, duration)
    }

    @JvmStatic
    public fun showToastText(context: Context, text: String?, duration: Int) {
        ToastManager.showToastText(context, text, duration)
    }

    @JvmStatic
    public fun showToastTextCompat(context: Context, text: String?, duration: Int) {
        ToastManager.showToastTextCompat(context, text, duration)
    }

    @JvmStatic
    public fun showToastTextStyled(context: Context, text: String?, duration: Int) {
        ToastManager.showToastTextStyled(context, text, duration)
    }

}
