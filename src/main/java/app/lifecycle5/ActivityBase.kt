package app.lifecycle5

import base.BaseActivity
import app.popup3.PopParcelableInfo
import popdialog.PopView

/**
 * Base activity that requires subclasses to supply finalFinish, popup info and a PopView.
 */
abstract class ActivityBase : BaseActivity() {
    abstract fun finalFinish()
    abstract fun getInfo(): PopParcelableInfo?
    abstract val pop: PopView?
}
