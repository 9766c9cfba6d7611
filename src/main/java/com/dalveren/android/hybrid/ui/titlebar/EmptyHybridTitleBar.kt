/*
 * A no-op title bar: both bind methods ignore their input, and getView supplies no view (null).
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import app.ui.info.InfoView
import app.titlebar.TitleBarInfo

class EmptyHybridTitleBar : InfoView {
    override fun bindInfo(info: TitleBarInfo) {
    }

    override fun bindActivity(activity: HybridActivity) {
    }

    override fun getView(): View? {
        return null
    }

    companion object
}
