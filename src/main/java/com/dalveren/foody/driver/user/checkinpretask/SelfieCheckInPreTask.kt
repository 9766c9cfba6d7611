/*
 * Runs the selfie check as a pre-task. needDo asks SlcRepo whether a check is needed for trigger
 * type 1, launchPreTask opens the check screen for a result, and onActivityResult maps the
 * returned code to 1, 2 or 3. The React Native side gets selfieEvent true from markSelfieDone and
 * false after a result of 1 or 3.
 */
package com.dalveren.foody.driver.user.checkinpretask

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.slc.model.repo.SlcRepo
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import prefs.Result2
import pretask.PreTask
import slc.SlcTask

class SelfieCheckInPreTask(
    private val mainActivity: MainActivity,
) : PreTask() {
    companion object {
        private const val logTag = "SelfieCheckInPreTask"
        /**
         * Used both when launching and when filtering in onActivityResult, so both places must
         * keep this same value.
         */
        const val SLC_REQUEST_CODE = 666
    }

    override fun getTag(): String = logTag

    override suspend fun needDo(): Result2<Boolean> {
        // The flag is logged before it is wrapped, and every path returns Result2.Success, so the
        // answer is in the Boolean.
        val needSlc = SlcRepo.isNeedSlc(1).also {
            LogManager.logWarning(
                logTag,
                msgProvider = { "needDo() >>> $it" },
            )
        }
        return Result2.Success(needSlc)
    }

    fun launchPreTask() {
        // The triggerType of 1 here matches the value passed to isNeedSlc in needDo.
        getSlcService().openSlcCheckingForResult(
            mainActivity,
            SLC_REQUEST_CODE,
            SlcTask(
                triggerType = 1,
            )
        )
    }

    override suspend fun markSelfieDone(): Boolean {
        // If the service lookup returns null, no event is sent, but true is still returned.
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", true)
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Int {
        // 0 means undecided. Either guard below sets 2, which skips the intent extra and falls to
        // the else branch, returning 3.
        var slcTaskResult = 0
        if (requestCode != SLC_REQUEST_CODE) {
            LogManager.logWarning(
                logTag,
                msgProvider = { "onActivityResult-->requestCode($requestCode) != $SLC_REQUEST_CODE" }
            )
            slcTaskResult = 2
        }
        if (resultCode != Activity.RESULT_OK) {
            LogManager.logWarning(
                logTag,
                msgProvider = { "onActivityResult-->resultCode($resultCode) != RESULT_OK(${Activity.RESULT_OK}) return" }
            )
            slcTaskResult = 2
        }
        // The result carried by the intent decides the outcome once the request and result codes match
        if (slcTaskResult == 0) {
            // Null data or a missing K_SLC_RESULT extra gives -1, which returns 3. For example,
            // request 666 with RESULT_OK and an extra of 3 returns 2.
            slcTaskResult = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
        }
        LogManager.logWarning(
            logTag,
            msgProvider = { "onActivityResult() >>> Slc result: $slcTaskResult" }
        )
        when (slcTaskResult) {
            // selfie check passed
            1 -> {
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", false)
                ToastUtil.showToast(
                    mainActivity,
                    mainActivity.getString(R.string.selfie_success_tip),
                    0,
                    ToastUtil.ToastIconType.SUCCESS,
                )
                return 1
            }
            3 -> {
                SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", false)
                // The refresh runs in the activity's lifecycle scope, so this method returns 2
                // without waiting for it.
                mainActivity.lifecycleScope.launch { UserManager.refreshCheckIn(false) }
                return 2
            }
            else -> return 3
        }
    }
}
