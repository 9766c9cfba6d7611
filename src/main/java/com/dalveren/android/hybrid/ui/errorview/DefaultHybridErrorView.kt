/*
 * Supplies the retry screen shown when a hybrid page fails. getView inflates the layout and wires
 * its retry button, bindActivity sets the activity to reload, and hide/showError toggle
 * visibility. Both toggles do nothing before getView, and showError ignores the error code.
 */
package com.dalveren.android.hybrid.ui.errorview

import com.dalveren.foody.driver.id.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.hybrid.HybridActivity
import ui.callback.TcpErrorView

class DefaultHybridErrorView(private val context: Context) : TcpErrorView {

    companion object {
    }

    private var rootView: View? = null
    private var activity: HybridActivity? = null

    private fun onRetryClick() {
        // Retry does nothing until bindActivity has been called.
        activity?.reloadUrl()
    }

    override fun getView(): View? {
        // Each call inflates a new view and replaces rootView, so hide and showError reach only
        // the latest one.
        rootView = LayoutInflater.from(context).inflate(
            R.layout.hybrid_error_view, null
        )
        rootView?.let {
            it.findViewById<RobotoButton>(R.id.retryButton)?.let { button ->
                button.setOnClickListener {
                    onRetryClick()
                }
            }
        }
        return rootView
    }

    override fun hide() {
        rootView?.visibility = View.GONE
    }

    override fun bindActivity(activity: HybridActivity) {
        this.activity = activity
    }

    override fun showError(errorCode: Int) {
        rootView?.visibility = View.VISIBLE
    }
}
