package app.dialog4

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalveren.foody.driver.id.R

/**
 * Asks a same-day driver to read the same-day terms of service; the button hands its click to
 * the listener, which opens the terms.
 */
class SameDayConsentDialog private constructor(context: Context) : Dialog(context) {

    class Builder {
        private var cancelable = true
        private var clickListener: ((View) -> Unit)? = null

        fun withCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun withClickListener(listener: (View) -> Unit) = apply { clickListener = listener }

        fun build(context: Context): Dialog {
            val dialog = SameDayConsentDialog(context)
            val padding = (24 * context.resources.displayMetrics.density).toInt()
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(TextView(context).apply { setText(R.string.same_day_consent_title) })
                addView(TextView(context).apply { setText(R.string.same_day_consent_content) })
                addView(Button(context).apply {
                    setText(R.string.same_day_consent_button)
                    setOnClickListener { v -> clickListener?.invoke(v) }
                })
            }
            dialog.setContentView(content)
            dialog.setCancelable(cancelable)
            return dialog
        }
    }
}
