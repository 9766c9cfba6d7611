/*
 * Shows one progress dialog on the given activity for the progress contract, and replaces any
 * dialog that is already showing.
 */
package driver.bridge

import android.app.Activity
import app.dialog3.ProgressDialog
import app.util3.ContextUtils
import progressview.ProgressView
import progressview.ProgressData

class ProgressViewImpl(private val activity: Activity) : ProgressView {
    private var dialog: ProgressDialog? = null

    /**
     * A showing dialog is dismissed before it is replaced, so only one is held. The new dialog is
     * still built when the activity is gone but is shown only while it is alive, and hide() then
     * dismisses that last one built.
     */
    private fun showDialog(text: String?) {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = ProgressDialog.ProgressDialogBuilder(activity).setContent(text ?: "").build()

        if (!ContextUtils.isActivityGone(activity)) {
            dialog?.show()
        }
    }

    override fun show(progressData: ProgressData?) {
        showDialog(progressData?.content ?: "")
    }

    override fun hide() {
        dialog?.dismiss()
    }

}
