/*
 * Passes a web page's result back through a stack of activities. Each call either finishes the
 * given activity with the data and a count lowered by one in its result intent, or keeps the data
 * in pendingData once the count reaches zero.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.logging2.LogManager

class PopWebViewViewModel : ViewModel() {

    companion object {
        private const val TAG = "PopWebViewViewModel"
        private const val POP_WEBVIEW_COUNT_KEY = "pop_web_view_count_key"
    }

    /**
     * Set only by the else branch below, so it holds the last data that arrived with a returnCount
     * of zero or less.
     */
    var pendingData: String? = null

    fun onPopWebViewResult(activity: Activity, data: String?, returnCount: Int) {
        LogManager.logWarning(
            TAG
        ) { "onPopWebViewResult() >>> activity[$activity] data[$data] returnCount[$returnCount]" }
        // While pops remain, hand the data back to the previous page and close this one
        if (returnCount > 0) {
            val i = Intent()
            data?.let { i.putExtra("PUSH_DATA_KEY", it) }
            // A returnCount of 2 closes this activity and stores 1 under the count key for
            // whatever receives this result.
            i.putExtra(POP_WEBVIEW_COUNT_KEY, returnCount - 1)
            activity.setResult(Activity.RESULT_OK, i)
            activity.finish()
            LogManager.logWarning(
                TAG
            ) { "onPopWebViewResult() >>> Finish activity $this, remain pop count: ${returnCount - 1}" }
        } else {
            pendingData = data
        }
    }
}
