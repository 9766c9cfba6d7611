/*
 * Shows the account deletion screen driven by AccountDeletionViewModel. onCreate inflates the
 * layout, wires the toolbar, asks the view model to load account info and then observes four of
 * its streams. Errors become toasts. A true success value opens a confirmation dialog. Loading
 * toggles a progress dialog. Each deletion state opens AccountDeletionResultActivity with a
 * numeric result code. Confirming in the dialog calls deleteAccount, whose outcome comes back
 * through these same observers.
 */
package com.dalveren.foody.driver.account

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import account.DeletionAction
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.account.viewmodel.AccountDeletionViewModel
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.CommonDialog
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import base.BaseActivity
import app.binding.ActivityAccountDeletionBinding

class AccountDeletionActivity : BaseActivity() {

    lateinit var mBinding: ActivityAccountDeletionBinding
    private val viewModel by viewModels<AccountDeletionViewModel>()
    private var loadingDialog: LoadingDialog? = null
    private var confirmDialog: CommonDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged and the activity finishes.
        // Returning early keeps later code from touching the uninitialized lateinit mBinding.
        try {
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_deletion)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.setViewModel(viewModel)
        // Without a lifecycle owner, bound views would not update when the view model's observable
        // values change.
        mBinding.setLifecycleOwner(this)
        val toolBar: RobotoToolBar = mBinding.toolbar
        this.adaptImmersion(toolBar, this.getString(R.string.account_deletion_title))
        mBinding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        // Makes links inside the content text clickable.
        mBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()

        initData()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back from the result screen counts as another view.
        TrackerUtils.trackUserBehavior("foody_driver_account_deletion", operation = "view")
    }

    private fun initData() {
        viewModel.loadAccountInfo()
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun initObserver() {
        viewModel.error.observe(this) { msg -> showToast(msg) }
        viewModel.success.observe(this, this::onShowConfirmChanged)
        viewModel.state.observe(this, this::onDeleteResult)
        viewModel.loading.observe(this, this::onLoadingChanged)
    }

    /**
     * Only true opens the dialog; false or null is ignored.
     */
    private fun onShowConfirmChanged(show: Boolean?) {
        if (show == true) {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        // Built once and reused. The isShowing and isFinishing checks stop a second show or a show
        // on a finishing activity.
        if (confirmDialog == null) {
            confirmDialog = CommonDialog.Builder.TitleMessageBuilder()
                .withTitle(getString(R.string.confirm_delete_account_title))
                .withGravity(Gravity.CENTER_HORIZONTAL)
                .withMessage(getString(R.string.confirm_delete_account_content))
                .withPositiveBtn(
                    getString(R.string.confirm_first_capitalized),
                    this::onConfirmDeleteClicked,
                    ContextCompat.getColor(this, R.color.brand),
                    true
                )
                .withNegativeBtn(
                    getString(R.string.action_sheet_cancel),
                    this::onCancelClicked,
                    ContextCompat.getColor(this, R.color.black),
                    true
                )
                .create(this)
        }
        confirmDialog?.let {
            if (!it.isShowing && !isFinishing) {
                it.show()
            }
        }
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        // do nothing
    }

    /**
     * Deletion starts only after confirmation, and its result arrives through the state observer.
     */
    private fun onConfirmDeleteClicked(dialog: DialogInterface, which: Int) {
        viewModel.deleteAccount()
    }

    private fun onDeleteResult(action: DeletionAction) {
        val intent = Intent(this, AccountDeletionResultActivity::class.java)
        // Dismissed maps to 1, Confirm to 2 and ShowConditions to 3. ShowConditions also carries
        // the conditions as JSON, which is null when conditions is null.
        when (action) {
            is DeletionAction.Dismissed -> {
                intent.putExtra("K_DELETE_RESULT_CODE", 1)
            }

            is DeletionAction.Confirm -> {
                intent.putExtra("K_DELETE_RESULT_CODE", 2)
            }

            is DeletionAction.ShowConditions -> {
                intent.putExtra("K_DELETE_RESULT_CODE", 3)
                intent.putExtra("K_DELETE_RESULT_DATA", action.conditions?.toJson())
            }
        }
        // A result screen starts for every state emission, and this activity stays on the back
        // stack.
        startActivity(intent)
    }

    private fun onLoadingChanged(loading: Boolean?) {
        // A null loading value is ignored and leaves the dialog as it is.
        loading?.let { setLoadingVisible(it) }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // Created on the first loading change and reused for later toggles.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.let {
            if (visible) {
                if (!it.isShowing && !isFinishing) it.show()
            } else {
                it.dismiss()
            }
        }
    }

    private fun showToast(message: String) {
        ToastUtil.showToast(this, message, 0)
    }

    companion object
}
