/*
 * A no-op error view: it returns no view and ignores binding, show and hide calls, so nothing
 * appears when a page fails.
 */
package com.dalveren.android.hybrid.ui.errorview

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import ui.callback.TcpErrorView

class EmptyHybridErrorView : TcpErrorView {

    companion object {
    }

    override fun getView(): View? {
        return null
    }

    override fun hide() {

    }

    override fun bindActivity(activity: HybridActivity) {

    }

    override fun showError(errorCode: Int) {

    }
}
