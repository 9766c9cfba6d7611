/*
 * Shows the outcome of an account deletion attempt. onCreate binds the layout and view model,
 * reads an integer result code from the intent and turns it into a DeletionAction, finishing at
 * once for unknown codes. The view model's success and contact signals trigger logout or open the
 * help center. The stored code also decides what the toolbar back item does and which view event
 * onResume records.
 */
package com.dalveren.foody.driver.account

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.account2.AccountDeleteViewModel
import app.binding.ActivityAccountDeletionResultBinding
import account.AccountDeleteFailedUiState
import account.DeletionAction
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.tracker.TrackerUtils
import base.BaseActivity

class AccountDeletionResultActivity : BaseActivity() {

    internal lateinit var mBinding: ActivityAccountDeletionResultBinding
    private val viewModel: AccountDeleteViewModel by viewModels()
    /**
     * Stays -1 until onCreate reads the intent extra; onOptionsItemSelected and onResume both
     * branch on it.
     */
    private var resultCode = -1

    private fun onContactCsClicked(ignore: Boolean?) {
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_account_deletion_failed_ongoing_ticket",
            targetType = "contact_cs_button",
            operation = "click"
        )
        AccountDeletionDiff.openHelpCenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the error is logged and the activity finishes, and
        // the return skips every later step, so mBinding is never assigned.
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_account_deletion_result)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.viewModel = viewModel
        // Lets the layout's LiveData bindings follow this activity's lifecycle.
        mBinding.lifecycleOwner = this
        val toolbar: RobotoToolBar = mBinding.toolbar
        toolbar.adaptImmersion("")

        // A missing extra gives -1, which falls into the else branch of handleResultCode and
        // closes the page.
        resultCode = intent.getIntExtra("K_DELETE_RESULT_CODE", -1)
        handleResultCode(resultCode)

        initObserver()
    }

    private fun handleResultCode(resultCode: Int) {
        when (resultCode) {
            // Code 2 shows the Confirm state, which onResume tracks as the ongoing-ticket failure
            // page.
            2 -> {
                viewModel.setResult(DeletionAction.Confirm)
            }

            // The account was deleted
            1 -> {
                viewModel.setResult(DeletionAction.Dismissed)
            }

            // Deletion conditions not met; the failed conditions come as JSON
            3 -> {
                val resultDataJson = intent.getStringExtra("K_DELETE_RESULT_DATA")
                // The extra is parsed as a JSON array of AccountDeleteFailedUiState, and the
                // helper's result is passed straight into ShowConditions.
                val result =  Gsons.default.safelyFromJsonType<List<AccountDeleteFailedUiState>>(resultDataJson)
                viewModel.setResult(DeletionAction.ShowConditions(result))
            }

            else -> {
                finish()
            }
        }
    }

    private fun onLogoutObserved(ignore: Boolean?) {
        LoginServiceHelper.logout()
    }

    private fun initObserver() {
        // Both observers are bound to this activity's lifecycle; the handlers ignore the emitted
        // Boolean and react only to the emission.
        viewModel.successSignal.observe(this) {
            onLogoutObserved(it)
        }
        viewModel.callCsSignal.observe(this) {
            onContactCsClicked(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.back_icon_menu, menu)
        return true
    }

    /**
     * Every menu item is treated as back and consumed; for any code other than 1 the page just
     * closes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After a successful deletion, leaving the page logs the driver out
        if (resultCode == 1) {
            LoginServiceHelper.logout()
        } else {
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so a view event is logged each time. Code
        // 1 and unknown codes log nothing.
        when (resultCode) {
            2 -> {
                TrackerUtils.trackUserBehavior(
                    pageType = "foody_driver_account_deletion_failed_ongoing_ticket",
                    operation = "view"
                )
            }

            3 -> {
                TrackerUtils.trackUserBehavior(
                    pageType = "foody_driver_account_deletion_failed_condition",
                    operation = "view"
                )
            }
        }
    }
}
