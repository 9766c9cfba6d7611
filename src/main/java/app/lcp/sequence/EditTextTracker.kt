/*
 * Reports the first typed input in an EditText to the LCP module as a dispatched touch on the
 * owning activity. trackEditText puts a Boolean tag on each EditText before it adds a watcher, so
 * a repeat call for the same view adds nothing. The watcher reaches the activity only through a
 * WeakReference and dispatches at most once.
 */
package app.lcp.sequence

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.getProxy
import com.dalveren.foody.driver.id.R
import com.dalveren.luban.module.lcp.business.sequence.LcpSequenceConfig
import java.lang.ref.WeakReference

internal object EditTextTracker {
    val instance get() = this
    class WeakActivityTextWatcher(private val weakActivity: WeakReference<Activity>) : TextWatcher {
        /**
         * Set on the first change that inserts characters, after which this watcher never
         * dispatches again.
         */
        private var dispatched = false
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            try {
                // after > 0 means characters are being inserted, so a change that only deletes
                // text does not count.
                if (!dispatched && after > 0) {
                    dispatched = true
                    if (LLog.isLogEnabled()) LLog.d(
                        TAG,
                        "text changed activity:$this text:$s start:$start count:$count after:$after"
                    )
                    // If the activity has already been collected, nothing is dispatched, but
                    // dispatched stays true.
                    weakActivity.get()?.let {
                        getProxy<LcpModuleApi>()?.dispatchTouchEvent(it, null)
                    }
                }
            } catch (e: Throwable) {
                // failures while dispatching are ignored
            }
        }

        override fun afterTextChanged(s: Editable?) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    private const val TAG = "LcpSequence_EditTextListener"
    fun trackEditText(view: View, activity: Activity) {
        if (LcpSequenceConfig.isPageFilterEnabled() && view is EditText) {
            //do not add listener for same edittext, tag only accepts boolean
            val t = view.getTag(R.id.lcp_edit_text_tag)
            // A Boolean tag of either value marks the view as already tracked.
            if (t is Boolean) return
            view.setTag(R.id.lcp_edit_text_tag, true)
            view.addTextChangedListener(WeakActivityTextWatcher(WeakReference(activity)))
            if (LLog.isLogEnabled()) LLog.d(TAG, "listen edit text:$view activity:$activity")
        }
    }
}
