/*
 * Runs one shared one-second countdown per task ID and publishes its progress through a LiveData
 * that every observer of that ID receives. observeCountDown creates the timer and its LiveData
 * together in countDownTasks. A task then ends in one of two ways: finishTask runs when the timer
 * runs out naturally, and cancelCountDown runs when the task expires or is purged. Both remove the
 * entry and clear the task's voice-prompt flag. A set of already-prompted task IDs is persisted in
 * MMKV, so each task's voice prompt plays at most once, even after a restart.
 */
package com.dalveren.foody.driver.slc.pendingtasks

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.slc.SlcUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import app.logging2.logDebug as logd
import app.logging2.logError as loge
import app.logging2.logWarning as logw
import app.ntp.NtpTimeProvider
import app.services.SpearServiceLoader

object SlcCountDownManager {
    val instance get() = this
    /**
     * Keyed by task ID, each entry holds the running timer and the LiveData handed to observers;
     * an entry exists only while its timer is live.
     */
    private val countDownTasks = ConcurrentHashMap<String, CountDownTask>()

    private val mAudioService by LazyFactory.createValue {
        SpearServiceLoader.getService(IAudioPlayerService::class.java)
    }

    private val mPromptStatusPersist by LazyFactory.createValue {
        MMKV.mmkvWithID("SLC_VOICE_PROMPT_SP")
    }

    /**
     * Task IDs whose voice prompt has already played, loaded from MMKV and written back whole
     * after each change.
     */
    private val mPromptStatus: MutableSet<String> by LazyFactory.createValue {
        mPromptStatusPersist.getStringSet("K_PROMPT_STATUS", HashSet<String>()) ?: HashSet()
    }

    /**
     * 移除对应任务
     */
    private fun finishTask(taskId: String) {
        // The remove result is checked so that a task already cancelled does not clear its prompt
        // flag twice or emit again; natural completion emits Tick with zero, not Expired.
        val removed = countDownTasks.remove(taskId)

        if (removed != null) {
            removePromptStatus(taskId)
            removed.liveData.value = CountDownEvent.Tick(
                taskId = taskId,
                remains = 0L
            )
        }
    }

    /**
     * 开启订单倒计时器 (若存在相同taskId的定时器,只进行广播)
     */
    fun observeCountDown(
        triggerType: Int,
        taskId: String,
        expiredTimeStamp: Long
    ): LiveData<CountDownEvent> {
        logw("SlcCountDownManager") { "startCountDown() >>> taskId: $taskId,expiredTimeStamp: $expiredTimeStamp" }
        // An already-expired timestamp stops any running timer for this ID, which emits Expired on
        // its shared LiveData, and returns a new LiveData fixed at zero.
        return if (SlcUtils.isExpired(expiredTimeStamp)) {
            loge("SlcCountDownManager") { "startCountDown() >>> expired!" }
            cancelCountDown(taskId = taskId)
            MutableLiveData(
                CountDownEvent.Tick(
                    taskId = taskId,
                    remains = 0L
                )
            )
        } else {
            // For an existing ID the stored LiveData is returned unchanged, so the triggerType and
            // expiredTimeStamp of later calls are ignored.
            countDownTasks.getOrPut(taskId) {
                // Measured against NTP time rather than the device clock; for example, a task
                // expiring ten minutes from now gives 600000 ms, or about 600 ticks.
                val remainingMillis =
                    (expiredTimeStamp - NtpTimeProvider.getNtpTime())
                val liveData = MutableLiveData<CountDownEvent>()
                val timer = object :
                    CountDownTimer(remainingMillis, 1000L) {
                    override fun onFinish() {
                        logd("SlcCountDownManager") { "onFinish() >>> $taskId" }
                        finishTask(taskId = taskId)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        logd("SlcCountDownManager") { "onTick() >>> $taskId, $millisUntilFinished" }
                        // trigger type 2 gets a voice prompt once fewer than five minutes remain
                        if (triggerType == 2 && millisUntilFinished <= 300000L
                        ) {
                            playVoicePrompt(taskId = taskId)
                        }
                        liveData.value = CountDownEvent.Tick(
                            taskId = taskId,
                            remains = millisUntilFinished
                        )
                    }
                }.start()
                CountDownTask(timer = timer, liveData = liveData)
            }.liveData
        }
    }

    private fun playVoicePrompt(taskId: String) {
        // build-time constant comparison, always passes here
        if ("id" != "id") return
        // onTick calls this on every tick under five minutes, so the persisted set is what limits
        // the sound to one play per task.
        if (!mPromptStatus.contains(taskId)) {
            mAudioService?.playAssets("new_order_noti.mp3")
            mPromptStatus.add(taskId)
            mPromptStatusPersist.putStringSet("K_PROMPT_STATUS", mPromptStatus).apply()
            logw("SlcCountDownManager") {
                "playVoicePrompt() >>> $mPromptStatus, ${
                    mPromptStatusPersist.getStringSet(
                        "K_PROMPT_STATUS",
                        null
                    )
                }"
            }
        }
    }

    /**
     * 清理多余计时器 (拿到最新的任务后与本地计时器做校对)
     */
    fun purgeTimersWithServer(latestTaskIds: List<String>) {
        // filterNot copies the matching entries, so cancelCountDown can remove from countDownTasks
        // while this loop runs; an empty list cancels every timer.
        val outdatedTasks = countDownTasks.filterNot {
            latestTaskIds.contains(it.key)
        }
        logw("SlcCountDownManager") { "purgeCountDownTask() >>> stop outdated tasks: ${outdatedTasks.keys}" }
        outdatedTasks.forEach {
            cancelCountDown(it.key)
        }
    }

    private fun removePromptStatus(expiredTask: String) {
        // build-time constant comparison, always passes here
        if ("id" != "id") return
        mPromptStatus.remove(expiredTask)
        mPromptStatusPersist.putStringSet("K_PROMPT_STATUS", mPromptStatus).apply()
    }

    private fun cancelCountDown(taskId: String) {
        countDownTasks.remove(taskId)?.let {
            it.timer.cancel()
            removePromptStatus(taskId)
            // Setting the value directly requires the main thread, so callers and timer callbacks
            // are expected to run there.
            it.liveData.value = CountDownEvent.Expired(taskId = taskId)
        }
    }

    /**
     * Tick carries the remaining milliseconds, while Expired signals that the task was cancelled
     * or had already passed.
     */
    sealed class CountDownEvent {
        class Tick(val taskId: String, val remains: Long) : CountDownEvent()
        class Expired(val taskId: String) : CountDownEvent()
    }

    data class CountDownTask(
        val timer: CountDownTimer,
        val liveData: MutableLiveData<CountDownEvent>
    )
}
