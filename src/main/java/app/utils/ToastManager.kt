/*
 * Shows toasts and logs any exception instead of throwing it. With icon id 0, or when no
 * FragmentActivity is found in the context chain, a plain text toast is shown. Otherwise a custom
 * view is inflated from base_toast, and createToastView fills in the icon and the message.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.dalveren.foody.driver.id.R

object ToastManager {

    fun createToastView(activity: Activity, msg: String, iconResId: Int?): View {
        // Because the parent is null, the root's layout params from the XML are not applied.
        val toastView = activity.layoutInflater.inflate(R.layout.base_toast, null)
        val imgHead: ImageView = toastView.findViewById(R.id.toast_icon)

        // A null icon hides the image, so the text sits without an empty icon slot.
        imgHead.visibility = if (iconResId == null) View.GONE else View.VISIBLE
        if (iconResId != null) {
            imgHead.setImageResource(iconResId)
        }

        val tvInfo: TextView = toastView.findViewById(R.id.toast_text)
        tvInfo.text = msg
        return toastView
    }

    fun makeToast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT, @DrawableRes iconResId: Int = 0) {
        try {
            // An icon id of 0 is the default and means no icon, so the plain system toast is used.
            if (iconResId == 0) {
                Toast.makeText(context, msg, duration).show()
            } else if (context.getFragmentActivity() == null) {
                Toast.makeText(context, msg, duration).show()
            } else {
                Toast(context).apply {
                    // Reached only with a FragmentActivity in the context chain; without one the
                    // plain text toast above is used.
                    context.getFragmentActivity()?.let {
                        // The FragmentActivity's layout inflater builds the custom view.
                        this.view = createToastView(it, msg, iconResId)
                    }
                    this.duration = duration
                    // This branch only runs with a non-zero icon, so the toast gets
                    // FILL_HORIZONTAL gravity here.
                    setGravity(if (iconResId == 0) Gravity.CENTER else Gravity.FILL_HORIZONTAL, 0, 0)
                }.show()
            }
        } catch (e: Exception) {
            Log.e("ToastManager", "makeToast error", e)
        }

    }
}
