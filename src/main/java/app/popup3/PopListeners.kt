package app.popup3

import popdialog.PopView

/**
 * Holds the three optional popup callbacks. Any of them may be null, and each getter returns it
 * unchanged.
 */
class PopListeners(
    private val clickListener: PopView.PopButtonListener?,
    private val dismissListener: PopView.PopCloseListener?,
    private val cancelListener: PopView.PopOpenListener?
) {
    fun getCancelListener(): PopView.PopOpenListener? = cancelListener
    fun getClickListener(): PopView.PopButtonListener? = clickListener
    fun getDismissListener(): PopView.PopCloseListener? = dismissListener
}
