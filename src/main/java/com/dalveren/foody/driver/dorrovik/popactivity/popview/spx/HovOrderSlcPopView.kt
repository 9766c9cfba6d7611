/*
 * Shows a countdown pop screen for an SLC task inside a host activity, where the driver can drop
 * the order or open verification. When attached, it inflates the layout, makes it the activity's
 * content and starts observing a countdown for the task. Ticks update the countdown text, and a
 * zero tick or an expiry hides the pop. The observer is registered with observeForever, so only
 * the ON_DESTROY handler removes it; ON_RESUME refreshes pending tasks.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.spx

import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import app.binding.HovSlcPopBinding
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.logging2.logDebug
import app.logging2.logWarning
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.order.assiged.AssignOrderRepo
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.pendingtasks.SlcCountDownManager
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popdialog.PopView
import slc.SlcTask

class HovOrderSlcPopView(
    private val pop: PopView,
    private val slcTask: SlcTask,
) : ActivityObserver {

    companion object {
        private const val TAG = "HovOrderSlcPopView"
    }

    private val mAssignOrderRepo by LazyFactory.create {
        AssignOrderRepo()
    }

    /**
     * Set in attachToActivity before observeCountDown runs, because mObserver writes to it on
     * every tick.
     */
    private lateinit var mBinding: HovSlcPopBinding
    /**
     * Stays null when the task lacks an id or expire time, so onDestroy then has nothing to
     * remove.
     */
    private var countDownData: LiveData<SlcCountDownManager.CountDownEvent>? = null

    private val mObserver = Observer<SlcCountDownManager.CountDownEvent> {
        when (it) {
            is SlcCountDownManager.CountDownEvent.Tick -> {
                val millis = it.remains
                val timeStr = SlcUtils.formatDuration(millis)
                mBinding.countdown.text = timeStr
                // A tick with zero remaining hides the pop on its own, without waiting for an
                // Expired event.
                if (millis == 0L) {
                    logWarning(TAG) { "time ends up, dismiss pop" }
                    pop.hidePop()
                }
            }
            is SlcCountDownManager.CountDownEvent.Expired -> {
                logWarning(TAG) { "canceled, dismiss pop" }
                pop.hidePop()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        logDebug(TAG) { "onDestroy() >>> remove observer" }
        countDownData?.removeObserver(mObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        logDebug(TAG) { "onResume()" }
        getSlcService().refreshPendingTasks()
    }

    private fun observeCountDown() {
        // Either elvis return leaves the function before the assignment, so a task missing its id
        // or expireTime never gets a countdown.
        countDownData = SlcCountDownManager.observeCountDown(
            taskId = slcTask.slcTaskId ?: return,
            expiredTimeStamp = slcTask.expireTime ?: return,
            triggerType = slcTask.triggerType
        )
        countDownData?.observeForever(mObserver)
    }

    override fun attachToActivity(activity: ActivityBase) {
        mBinding = HovSlcPopBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(mBinding.root)

        observeCountDown()

        mBinding.cancelOrder.setOnClickListener {
            // Drop the order in the background, then report the result on the main thread
            activity.lifecycleScope.launch(HandlerDispatchers.background()) {
                // The id is taken before the drop call so the pending task can be removed after
                // success; a task without an id is never dropped.
                val slcTaskId = slcTask.slcTaskId ?: return@launch
                val isSuccess = mAssignOrderRepo.dropHovOrder(slcTask)
                withContext(HandlerDispatchers.main()) {
                    if (isSuccess) {
                        getSlcService().removePendingTask(slcTaskId)
                        pop.hidePop()
                    } else {
                        // On failure the pop stays open and only a server error toast is shown.
                        ToastUtil.showResToast(
                            AppContextHolder.appContext(), R.string.server_error, 0
                        )
                    }
                }
            }
        }

        mBinding.toVerify.setOnClickListener {
            // Opens verification but leaves this pop visible.
            getSlcService().openSlcChecking(slcTask)
        }
    }

}
