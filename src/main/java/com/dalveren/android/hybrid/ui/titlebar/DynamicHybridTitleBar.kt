/*
 * Hides the default title bar until info arrives. getView hides the inflated view and keeps a
 * reference to it. bindInfo makes it visible after the parent has set the icon and title.
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.content.Context
import android.view.View
import app.titlebar.TitleBarInfo

class DynamicHybridTitleBar(context: Context) : DefaultHybridTitleBar(context) {
    private var rootView: View? = null

    override fun getView(): View? {
        val view = super.getView()
        view?.visibility = View.GONE
        rootView = view
        return view
    }

    override fun bindInfo(info: TitleBarInfo) {
        super.bindInfo(info)
        rootView?.visibility = View.VISIBLE
    }

    companion object
}
