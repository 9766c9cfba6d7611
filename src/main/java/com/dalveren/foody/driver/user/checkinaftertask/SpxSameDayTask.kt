/*
 * Shows the same-day consent dialog to white-listed drivers and handles what the consent screen
 * returns. startDo first checks the driver detail and the prefetch state of the same-day terms. It
 * then shows a dialog whose click starts SpxSameDayConsentActivity for a result with request code
 * 2335 and dismisses the dialog. MainActivity has to pass its onActivityResult calls here. For
 * that request code, RESULT_OK removes the fetched same-day consent from ConsentPreFetchManager.
 */
package com.dalveren.foody.driver.user.checkinaftertask

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxSameDayConsentActivity
import com.dalveren.foody.driver.consent.viewmodel.ConsentPreFetchManager
import com.dalveren.foody.driver.user.UserManager
import app.config.holder.ConfigHolder
import app.dialog4.SameDayConsentDialog
import app.logging2.logWarning

/**
 * 单独的 sameday 任务
 */
object SpxSameDayTask {
    private const val TAG = "SpxSameDayTask"
    private const val REQUEST_CODE_SAMEDAY_TOS = 2335
    /**
     * Reads the current LiveData value once, without observing it. A null value stops the task in
     * the same way as not being on the white list.
     */
    fun startDo(mainActivity: MainActivity) {
        val driverDetail = UserManager.driverDetailLiveData().value
        if (driverDetail == null || !driverDetail.isInSameDayWhiteList) {
            logWarning(TAG) { "driver is not in white list" }
            return
        }
        val consentNotFetched =
            ConsentPreFetchManager.isConsentNotFetched(ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE)
        // The task stops whenever isConsentNotFetched returns true for the same-day terms of
        // service.
        if (consentNotFetched) {
            logWarning(TAG) { "driver is already sign the same day" }
            return
        }
        // the click listener reads the dialog later to dismiss it
        var dialog: Dialog? = null
        dialog = SameDayConsentDialog.Builder()
            .withCancelable(
                !ConfigHolder.appConfigManager.appGlobalConfig.consent.consentSameDayRequired
            )
            .withClickListener {
                onConsentClick(mainActivity, dialog, it)
            }
            .build(mainActivity)
        dialog.show()
    }

    private fun onConsentClick(mainActivity: MainActivity, dialog: Dialog?, v: View) {
        mainActivity.startActivityForResult(
            Intent(mainActivity, SpxSameDayConsentActivity::class.java),
            REQUEST_CODE_SAMEDAY_TOS
        )
        // The dialog is the one captured in startDo. It is dismissed after the consent activity
        // has been launched.
        dialog?.dismiss()
    }

    /**
     * Returns true for the same-day request code whatever the result code is, and false for any
     * other code, so the caller can tell whether the result was handled here.
     */
    fun onActivityResult(
        mainActivity: MainActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        when (requestCode) {
            REQUEST_CODE_SAMEDAY_TOS -> {
                logWarning(TAG) {
                    "onActivityResult(sameday) $requestCode $resultCode"
                }
                if (resultCode == Activity.RESULT_OK) {
                    ConsentPreFetchManager.removeFetchedConsent(
                        ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE
                    )
                }
                return true
            }
            else -> {
                return false
            }
        }
    }
}
