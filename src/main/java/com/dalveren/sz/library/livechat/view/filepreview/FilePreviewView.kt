/*
 * Hosts a file preview behind a loading indicator that appears as soon as the view is built.
 * setProgress drives that indicator during a download. showPreview hides the indicator and
 * replaces the inflated content with a preview built by the factory, waiting for the first window
 * attach if the view is not yet attached.
 */
package com.dalveren.sz.library.livechat.view.filepreview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.dalveren.foody.driver.id.R
import app.loading.LoadingHelper
import file.preview.FilePreviewFactory
import app.utils.findActivityFromView

class FilePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The constructor context is cast to Activity, so this view must be inflated with an Activity
     * context.
     */
    private val controller: LoadingHelper = LoadingHelper(context as Activity)

    init {
        View.inflate(context, R.layout.sl_file_preview_root_view, this)
        resetController()
    }

    private fun resetController() {
        controller.setLinearProgress(false)
        controller.show()
    }

    fun showPreview(factory: FilePreviewFactory, uriString: String) {
        controller.dismiss()
        // If no activity is found, the loader is only dismissed and nothing is added.
        val activity = this.findActivityFromView()
       activity?.let {
            val preview = factory.createPreview(it, it.lifecycle, uriString)
            if (ViewCompat.isAttachedToWindow(this)) {
                removeAllViews()
                // -1 by -1 means MATCH_PARENT in both directions.
                addView(preview, LinearLayout.LayoutParams(-1, -1))
                val isPreviewView = preview is preview2.FilePreviewView
            } else {
                addOnAttachStateChangeListener(
                    AttachStateListener(
                        this,
                        preview,
                        this,
                        factory,
                        uriString,
                    )
                )
            }
        }
    }

    /**
     * Adds the preview on the first attach and unregisters itself before doing so, so the swap
     * happens only once.
     */
    class AttachStateListener(
        private val anchor: View,
        private val preview: View,
        private val container: FilePreviewView,
        private val factory: FilePreviewFactory,
        private val uriString: String,
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            anchor.removeOnAttachStateChangeListener(this)
            with(container) {
                removeAllViews()
                addView(preview, LinearLayout.LayoutParams(-1, -1))
            }
            val isPreviewView = preview is preview2.FilePreviewView
        }

        override fun onViewDetachedFromWindow(view: View) {}

    }

    fun setProgress(progress: Int) {
        // A value such as 42 shows a linear bar animated to 42. Any value outside 0..99, such as
        // -1, switches back to non-linear mode, dismisses the loader if it was linear, and shows
        // the tap-to-retry error text.
        if (progress in 0..99) {
            controller.show()
            controller.setLinearProgress(true)
            controller.setProgressAnimate(progress)
        } else {
            val isLinear = controller.isLinearProgress
            controller.setLinearProgress(false)
            if (isLinear) controller.dismiss()
            controller.showError(context.resources.getString(R.string.sl_load_failed_Tap_to_tryAgain))
        }
    }

}
