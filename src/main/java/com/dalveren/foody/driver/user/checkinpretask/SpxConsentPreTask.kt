/*
 * Decides whether the SPX consent pre-task should run, logs which branch was taken, and always
 * wraps the flag in Result2.Success.
 */
package com.dalveren.foody.driver.user.checkinpretask

import app.logging2.LogManager
import app.thread2.MainThreadChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.Result2
import pretask.PreTask

class SpxConsentPreTask : PreTask() {

    override fun getTag() : String = "SpxConsentPreTask"

    override suspend fun needDo(): Result2<Boolean> {
        // The flag is whatever MainThreadChecker.isOnMainThread() reports inside the IO dispatcher
        // context, and it is returned unchanged as the needDo answer.
        val canShowConsent = withContext(Dispatchers.IO) {
            MainThreadChecker.isOnMainThread()
        }
        if (canShowConsent) {
            LogManager.logWarning(
                getTag(),
                msgProvider = { "spx consent not signed" }
            )
        } else {
            LogManager.logWarning(
                getTag(),
                msgProvider = { "already popup today, so skip" }
            )
        }
        return Result2.Success(canShowConsent)
    }

}
