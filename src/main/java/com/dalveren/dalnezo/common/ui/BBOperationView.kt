/*
 * A dialog with no title, no dim and a transparent background that shows one of two loader views.
 * toggleLoader picks the box or the plain loader, then shows the dialog only while the given
 * activity is still alive. The binding is inflated lazily and set as content during init.
 */
package com.dalveren.dalnezo.common.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.dalveren.dalnezo.common.databinding.SppOperationViewBinding

class BBOperationView(activity: Activity) : Dialog(activity) {
    private val binding : SppOperationViewBinding by lazy { SppOperationViewBinding.inflate(layoutInflater) }

    init {
        // A window feature has to be requested before setContentView, which is why this comes
        // before initContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initContentView()
    }

    /**
     * The activity is used only for the lifecycle checks. The visibility switch happens even if
     * the dialog is then not shown.
     */
    fun toggleLoader(activity: Activity, showBox: Boolean) {
        if (showBox) {
            binding.operationViewLoader.visibility = View.GONE
            binding.operationViewLoaderBox.visibility = View.VISIBLE
        } else {
            binding.operationViewLoader.visibility = View.VISIBLE
            binding.operationViewLoaderBox.visibility = View.GONE
        }

        // Showing a dialog over a finishing or destroyed activity's window fails, so both cases
        // return before show().
        if (activity.isFinishing) {
            return
        }

        if (activity.isDestroyed) {
            return
        }

        show()
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            val lp = attributes
            // A dim of 0 leaves the screen behind the dialog undarkened. This is reapplied on
            // every start.
            lp?.dimAmount = 0f
            attributes = lp
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun initContentView() {
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
