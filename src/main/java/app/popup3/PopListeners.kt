package app.popup3

import popdialog.PopView

/**
 * Holds the three optional popup callbacks. Any of them may be null, and each is read as it was
 * given.
 */
class PopListeners(
    val clickListener: PopView.PopButtonListener?,
    val dismissListener: PopView.PopCloseListener?,
    val cancelListener: PopView.PopOpenListener?
)
