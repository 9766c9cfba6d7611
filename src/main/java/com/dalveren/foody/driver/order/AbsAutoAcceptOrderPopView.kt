/*
 * Lifecycle observer that puts a prebuilt root view in place as an activity's content, then logs
 * and reports the order assignment on attach, and tells the view model that the popup succeeded on
 * each resume of the activity.
 */
package com.dalveren.foody.driver.order

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.binding.AutoAcceptOrderBinding
import app.logging2.LogManager
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver

abstract class AbsAutoAcceptOrderPopView : ActivityObserver {
    var rootView: View? = null
    var presenter: AutoAcceptOrderBinding? = null
    var viewModel: AbsAutoAcceptOrderViewModel<*>? = null

    override fun attachToActivity(activity: ActivityBase) {
        rootView?.let { activity.setContentView(it) }

        LogManager.logWarning(TAG) { "show() >>> orderInfo = ${viewModel?.orderInfo}" }
        viewModel?.reportAlgo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // This fires on every resume, so popup-success tracking can repeat.
        viewModel?.onPopupSuccess()
    }

    companion object {
        private const val TAG = "AutoAcceptOrderPopView"
    }
}
