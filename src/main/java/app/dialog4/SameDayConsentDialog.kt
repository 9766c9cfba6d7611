package app.dialog4

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.dalveren.foody.driver.id.R

/**
 * Asks the driver, after check-in, to read and accept the same-day delivery terms; the button
 * hands the click to the caller (which opens the terms).
 */
class SameDayConsentDialog private constructor(activity: Activity) : Dialog(activity, R.style.Common_Dialog) {

    class Builder {
        private var cancelable = true
        private var clickListener: ((View) -> Unit)? = null

        fun withCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun withClickListener(listener: (View) -> Unit): Builder = apply { clickListener = listener }

        fun build(activity: Activity): SameDayConsentDialog = SameDayConsentDialog(activity).apply {
            setContentView(R.layout.dialog_same_day_consent)
            setCancelable(cancelable)
            findViewById<View>(R.id.btn_same_day_consent).setOnClickListener { v -> clickListener?.invoke(v) }
        }
    }
}
