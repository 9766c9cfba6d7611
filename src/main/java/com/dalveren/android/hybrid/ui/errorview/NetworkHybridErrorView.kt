/*
 * Shows the same retry layout as the default error view. showError sets visibility from the
 * current network status, read through a service loader, and ignores the error code. getView wires
 * the retry button to reload the bound activity, and hide hides the latest inflated view.
 */
package com.dalveren.android.hybrid.ui.errorview

import com.dalveren.foody.driver.id.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.network.service.INetworkStatusService
import ui.callback.TcpErrorView
import app.services.SpearServiceLoader

class NetworkHybridErrorView(private val context: Context) : TcpErrorView {

    companion object {
    }

    private var rootView: View? = null
    private var activity: HybridActivity? = null

    private fun onRetryClick() {
        activity?.reloadUrl()
    }

    override fun getView(): View? {
        // Replaces rootView on each call, so views from earlier calls are no longer toggled.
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
        val networkStatusService =
            SpearServiceLoader.getService(INetworkStatusService::class.java)
        // This is null when the service or its status holder is missing, which leads to the hiding
        // branch.
        val networkStatus = networkStatusService?.networkStatus?.get()
        // Only statuses 1 and 2 make the view visible; any other value, or null, hides it.
        if (networkStatus == 2 || networkStatus == 1) {
            rootView?.visibility = View.VISIBLE
        } else {
            rootView?.visibility = View.GONE
        }
    }
}
