/*
 * Bundles what is needed to show one popup: name, parcelable payload, optional id and activity, a
 * cancel flag defaulting to true, and three optional callbacks.
 */
package app.popup3

import android.app.Activity
import android.os.Parcelable
import popdialog.PopView

class PopInfo(
    val popName: String,
    val data: Parcelable,
    val popId: String? = null,
    val cancelable: Boolean = true,
    val clickListener: PopView.PopButtonListener? = null,
    val dismissListener: PopView.PopCloseListener? = null,
    val cancelListener: PopView.PopOpenListener? = null,
    val activity: Activity? = null
)
