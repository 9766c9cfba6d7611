package app.loading

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A loading overlay on an activity's content: a spinner, or a bar showing a percentage, and an
 * error text in place of both.
 */
class LoadingHelper(private val activity: Activity) {

    private val spinner = ProgressBar(activity)
    private val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val error = TextView(activity).apply { gravity = Gravity.CENTER }
    private val root = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(spinner)
        addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(error)
        visibility = View.GONE
    }

    var isLinearProgress = false
        private set

    fun setLinearProgress(linear: Boolean) {
        isLinearProgress = linear
        spinner.visibility = if (linear) View.GONE else View.VISIBLE
        bar.visibility = if (linear) View.VISIBLE else View.GONE
    }

    fun setProgressAnimate(progress: Int) {
        bar.progress = progress
    }

    fun show() {
        attach()
        error.visibility = View.GONE
        setLinearProgress(isLinearProgress)
        root.visibility = View.VISIBLE
    }

    fun dismiss() {
        root.visibility = View.GONE
    }

    fun showError(message: String) {
        attach()
        spinner.visibility = View.GONE
        bar.visibility = View.GONE
        error.text = message
        error.visibility = View.VISIBLE
        root.visibility = View.VISIBLE
    }

    private fun attach() {
        if (root.parent == null) {
            activity.addContentView(root, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
