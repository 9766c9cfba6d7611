/*
 * Runs a check-in flow as a queue of PreTask steps, one at a time, on the main dispatcher.
 * startCheckIn builds the queue and starts the chain. Each step asks its task whether it needs to
 * run (needDo), skips it if not, and stops the flow on failure. A step whose markSelfieDone
 * returns true pauses the chain until onActivityResult resumes it. When the queue is empty, the
 * check-in result is published through checkInResultLiveData. taskQueue, currentTask and
 * slidingBarPromise are shared state, read and written from main-thread code.
 */
package com.dalveren.foody.driver.user

import android.content.Intent
import android.widget.Toast
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import checkin.CheckInTaskHelper
import com.facebook.react.bridge.Promise
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.user.checkinpretask.SelfieCheckInPreTask
import com.dalveren.foody.driver.user.checkinpretask.base.TaskCanceledException
import com.dalveren.foody.driver.widgets.ToastUtil
import appstate.AppContextHolder
import kotlinx.coroutines.withContext
import prefs.Result2
import pretask.PreTask
import java.util.LinkedList

/**
 * 签到流程 ViewModel
 */
class CheckInViewModel : ViewModel() {

    // 签到流程队列
    private var taskQueue: LinkedList<PreTask> = LinkedList()

    // 当前正在执行 某个签到流程 task
    private var currentTask: PreTask? = null

    /**
     * Bridge promise handed in by startCheckIn; resolvePromise settles it and then nulls it, so it
     * is resolved at most once.
     */
    private var slidingBarPromise: Promise? = null

    /**
     * Only these request codes count as pre-task results in isPreTaskRequest.
     */
    private val preTaskActivityResultRequestCodes: List<Int> by lazy {
        listOf(2333, 666, 2334)
    }

    @MainThread
    fun startCheckIn(activity: MainActivity, slidingBarPromise: Promise?) {
        val tasks = CheckInTaskHelper.createPreTasks(activity)
        // currentTask stays null until the launched step polls the queue, so onActivityResult
        // ignores results arriving before then.
        this.currentTask = null
        this.slidingBarPromise = slidingBarPromise
        taskQueue = LinkedList(tasks)
        startDoSequenceTask()
    }

    @MainThread
    fun continueUploadSelfie() {
        LogManager.logDebug(TAG) { "continueUploadSelfie() >>> " }
        // The as? cast yields null unless the current task is a SelfieCheckInPreTask, and then
        // nothing is launched.
        val checkInSelfieTask = this.currentTask as? SelfieCheckInPreTask
        checkInSelfieTask?.launchPreTask()
    }

    @MainThread
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogManager.logDebug(TAG) { "onActivityResult() >>> requestCode=$requestCode, resultCode=$resultCode, data=$data" }
        // With no task in progress, the result is dropped.
        val checkInPreTask = this.currentTask ?: return
        // 1: 当前任务完成，继续下一个；2: 无法处理，终止流程
        when (checkInPreTask.onActivityResult(requestCode, resultCode, data)) {
            // Result 1 means the current task is done, so the chain moves on to the next queued
            // task.
            1 -> startDoSequenceTask()
            2 -> {
                LogManager.logVerbose(TAG) { "can not process ActivityResult for requestCode=$requestCode, resultCode=$resultCode, data=$data" }
                // Result 2 empties the queue and drops the task, so no later step runs; the
                // promise is not resolved here.
                taskQueue.clear()
                currentTask = null
            }
            else -> LogManager.logWarning(TAG) { "onActivityResult() >>> requestCode=$requestCode, resultCode=$resultCode skiped" }
        }

    }

    /**
     * Uses the same combined scope and main dispatcher as startDoSequenceTask.
     */
    fun runByMainDispatcher(block: suspend () -> Unit) {
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.getMainDispatcher()) {
            block()
        }
    }

    @MainThread
    private fun startDoSequenceTask() {
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.getMainDispatcher()) {
            // poll() returns null on an empty queue, which marks the end of the flow.
            this@CheckInViewModel.currentTask = this@CheckInViewModel.taskQueue.poll()
            val currentTask = this@CheckInViewModel.currentTask
            if (currentTask == null) {
                LogManager.logDebug(TAG) { "all task finish." }
                notifyAllTaskFinishAndCheckIn()
                return@launch
            }

            // needDo runs on the IO dispatcher; execution returns to the main dispatcher for the
            // when below.
            val needDoRst = withContext(HandlerDispatchers.getIoDispatcher()) {
                 currentTask.needDo()
            }
            when(needDoRst) {
                is Result2.Success -> {
                    LogManager.logWarning(TAG) { "Task[${currentTask.getTag()}] needDo=${needDoRst.data}" }
                    if (needDoRst.data.not()) {
                        // Each skipped task starts a fresh coroutine for the next one rather than
                        // looping here.
                        startDoSequenceTask()
                        return@launch
                    }
                }
                is Result2.Failure -> {
                    LogManager.logInfo(TAG) { "startDoSequenceTask() >>> sth wrong with ${currentTask.getTag()} needDo procedure:${needDoRst.exception}" }
                    resolvePromise(false)
                    // A TaskCanceledException stops the flow without a toast; other failures show
                    // a network error.
                    if (needDoRst.exception !is TaskCanceledException) {
                        ToastUtil.showResToast(
                            AppContextHolder.getContext(),
                            R.string.network_error,
                            Toast.LENGTH_LONG
                        )
                    }
                    return@launch
                }
            }

            // The promise is settled with false before the task's completion check.
            resolvePromise(false)
            // True pauses the chain here; it resumes only when onActivityResult gets result 1.
            // False moves straight on to the next task.
            if (currentTask.markSelfieDone()) {
                // 完成当前任务
                return@launch
            }
            startDoSequenceTask()
        }
    }

    @MainThread
    fun resolvePromise(checkInSuccess: Boolean) {
        slidingBarPromise?.resolve(checkInSuccess)
        slidingBarPromise = null
    }

    override fun onCleared() {
        super.onCleared()
        // Settles a still-pending promise when the ViewModel is destroyed mid-flow.
        resolvePromise(false)
    }

    @MainThread
    fun isPreTaskRequest(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only requestCode is checked; resultCode and data do not affect the answer.
        return requestCode in preTaskActivityResultRequestCodes
    }

    /**
     * 所有任务完成后执行签到，并发布签到结果
     */
    @AnyThread
    private fun notifyAllTaskFinishAndCheckIn() {
        CheckInTaskHelper.initCheckInViewModel(this) {
            LogManager.logWarning(TAG) { "notifyAllTaskFinishAndCheckIn() >>> result $it" }
            // The callback's result becomes the value seen by checkInResultLiveData observers.
            checkInResult.value = it
        }
    }


    val taskStatus = MutableLiveData<Pair<String, Boolean>>()
    val taskStatusLiveData: LiveData<Pair<String, Boolean>> = taskStatus

    private val checkInResult: MutableLiveData<Boolean> = MutableLiveData()
    val checkInResultLiveData: LiveData<Boolean> = checkInResult

    /**
     * Starts as false, so observers see a not-loading state first.
     */
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val isLoadingLiveData: LiveData<Boolean> = isLoading

    companion object {
        private const val TAG = "CheckInViewModel"
    }
}
