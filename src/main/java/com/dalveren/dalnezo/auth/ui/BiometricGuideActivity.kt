/*
 * Shows a guide screen for enabling biometric sign-in and sends the outcome to the shared
 * BiometricAuthManager guideCallback. initContent binds the view model's cell item to the image
 * and texts, sets the use button to start biometrics through the view model, and observes the
 * openResult and error LiveData. On success a toast appears and, after 500 ms, the screen finishes
 * and reports success. An error can end the guide with a report, open a dialog or show a toast.
 * Each report clears guideCallback afterwards, so later reports do nothing until it is set again.
 */
package com.dalveren.dalnezo.auth.ui

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import com.dalveren.foody.driver.id.R
import app.auth2.ErrorMessages
import app.biometric.BiometricAuthManager
import app.dialog2.CommonDialog2
import app.sdk.util.ToastUtil2
import app.sdk.util.UiExecutor
import sdkutil.gotoSecuritySettingPage
import databinding.SppActivityBiometricGuideBinding
import com.dalveren.dalnezo.common.ui.SppBaseActivity
import viewmodel.BiometricGuideViewModel
import viewclick.ViewClickHelper

class BiometricGuideActivity : SppBaseActivity<SppActivityBiometricGuideBinding,
        BiometricGuideViewModel>() {

    override fun initContent(savedInstanceState: Bundle) {
        bindViews()
        observeResults()
    }

    override fun createBinding(layoutInflater: LayoutInflater): SppActivityBiometricGuideBinding {
        return SppActivityBiometricGuideBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<BiometricGuideViewModel> {
        return BiometricGuideViewModel::class.java
    }

    private fun bindViews() {
        // The observer is tied to this activity's lifecycle, so each new cell item refreshes the
        // image and all three texts.
        viewModel.cellItem.observe(this) {
            contentBinding.image.setImageDrawable(it.image)
            contentBinding.topTip.text = it.topTip
            contentBinding.bottomTip.text = it.bottomTip
            contentBinding.useButton.text = it.buttonTip
        }
        ViewClickHelper.of(contentBinding.useButton).setOnClickListener {
            startBiometric()
        }
        // The primary button acts as a cancel: it closes the screen and reports code 7.
        contentBinding.primaryButton.setOnClickListener {
            cancelBiometric()
        }
    }

    private fun observeResults() {
        viewModel.openResult.observe(this) { result ->
            result ?: return@observe
            showSuccessTip()
        }

        viewModel.error.observe(this) { error ->
            error ?: return@observe
            showErrorDialog(error.code, error.message)
        }
    }

    /**
     * Back does not call super. It reports a cancel through cancelBiometric, so the callback
     * learns that the guide was left.
     */
    override fun onBackPressed() {
        cancelBiometric()
        finish()
    }

    private fun reportError(code: Int) {
        // The message for the callback comes from ErrorMessages for that code. Clearing the
        // callback afterwards turns any later report into a no-op.
        BiometricAuthManager.getShared().guideCallback?.onError(code, ErrorMessages.getMessage(code))
        BiometricAuthManager.getShared().guideCallback = null
    }

    private fun reportSuccess() {
        BiometricAuthManager.getShared().guideCallback?.onSuccess(null)
        BiometricAuthManager.getShared().guideCallback = null
    }

    private fun startBiometric() {
        viewModel.startBiometric(this)
    }

    private fun cancelBiometric() {
        // Finishing is requested only if it is not already under way, but code 7 is reported in
        // every case.
        if (!isFinishing) {
            finish()
        }
        reportError(7)
    }

    private fun showErrorDialog(code: Int, msg: String) {
        // 5 and 6 end the guide with an error, 7 is a user cancel, 12 and 16 show a dialog
        when (code) {
            5, 6 -> {
                reportError(code)
                finish()
            }

            // Code 7 coming from the view model is only logged: the screen stays open and the
            // callback is not called here.
            7 -> {
                Log.d("BiometricGuideActivity", "[openBiometric] user cancel!")
            }

            // Code 16 only shows a dialog: the guide stays open and the callback is not told.
            16 -> {
                CommonDialog2.Builder(this).setCentered()
                    .setTitleRes(Resources.ID_NULL)
                    .setTitle(getString(R.string.guideErrorTitle))
                    .setMessage(getString(R.string.guideErrorMessage))
                    .setNeutralButtonRes(R.string.dismissButton, { dialog, _ -> dialog.dismiss() }).show()
            }

            // Code 12 offers a button that opens the security settings page and then closes the
            // dialog.
            12 -> {
                CommonDialog2.Builder(this).setCentered()
                    .setTitleRes(Resources.ID_NULL)
                    .setTitle(getString(R.string.securitySettingTitle))
                    .setMessage(getString(R.string.securitySettingMessage))
                    .setPositiveButtonRes(R.string.goToSettings, { dialog, _ ->
                        gotoSecuritySettingPage(this)
                        dialog.dismiss()
                    })
                    .setNeutralButtonRes(R.string.dismissButton, { dialog, _ -> dialog.dismiss() }).show()
            }

            else -> ToastUtil2.showToastTextStyled(this, msg, Toast.LENGTH_SHORT)
        }
    }

    private fun showSuccessTip() {
        // If no cell item has been posted yet, the toast text is empty.
        val tips = viewModel.cellItem.value?.successTips ?: ""
        ToastUtil2.showToastText(this, tips, Toast.LENGTH_SHORT)
        // Finishing and the success report run 500 ms later. If the user cancels in that window,
        // code 7 is reported first and the callback is cleared, so the success report then finds
        // null and does nothing.
        UiExecutor.getInstance().postDelayed({
            if (!isFinishing) {
                finish()
            }
            reportSuccess()
        }, 500)
    }

}
