package app.popup3

import android.app.Activity
import android.os.Parcelable
import popdialog.PopView

/**
 * Describes one popup request. Name and payload are required. Id, listeners and activity default
 * to null, and cancelable defaults to true.
 */
class PopInfo(
    private val popName: String,
    private val data: Parcelable,
    private val popId: String? = null,
    private val cancelable: Boolean = true,
    private val clickListener: PopView.PopButtonListener? = null,
    private val dismissListener: PopView.PopCloseListener? = null,
    private val cancelListener: PopView.PopOpenListener? = null,
    private val activity: Activity? = null
) {
    fun getActivity(): Activity? = activity
    fun getCancelListener(): PopView.PopOpenListener? = cancelListener
    fun getCancelable(): Boolean = cancelable
    fun getClickListener(): PopView.PopButtonListener? = clickListener
    fun getData(): Parcelable = data
    fun getDismissListener(): PopView.PopCloseListener? = dismissListener
    fun getPopId(): String? = popId
    fun getPopName(): String = popName
}
