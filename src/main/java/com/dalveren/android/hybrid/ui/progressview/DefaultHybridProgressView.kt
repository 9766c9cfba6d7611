/*
 * Wraps a progress-bar layout for page loading. getView inflates it and keeps the bar, show and
 * dismiss toggle the root view, and setProgress maps a fraction onto the bar. Every call has no
 * effect before getView, and binding an activity is ignored.
 */
package com.dalveren.android.hybrid.ui.progressview

import com.dalveren.foody.driver.id.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.dalveren.android.hybrid.HybridActivity
import app.progress.ProgressItem

class DefaultHybridProgressView(private val context: Context) : ProgressItem {

    companion object {
    }

    private var rootView: View? = null
    private var progressBar: ProgressBar? = null

    override fun getView(): View? {
        rootView = LayoutInflater.from(context).inflate(
            R.layout.hybrid_progress_view, null
        )
        val view = rootView
        progressBar = view?.findViewById(
            R.id.progressBar
        )
        return rootView
    }

    override fun dismiss() {
        rootView?.visibility = View.GONE
    }

    override fun show() {
        rootView?.visibility = View.VISIBLE
    }

    override fun setProgress(progress: Float) {
        // Scales and truncates the fraction, so 0.456 becomes 45.
        progressBar?.progress = (progress * 100).toInt()
    }

    override fun bindActivity(activity: HybridActivity) {

    }
}
