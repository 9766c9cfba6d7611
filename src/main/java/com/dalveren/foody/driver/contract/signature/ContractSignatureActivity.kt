/*
 * Shows a signature pad and hands the drawn signature back to the caller as an activity result.
 * The pad's empty state is observed to enable or disable the accept button, and a hint toast
 * appears one second after setup. On confirm, the buttons are hidden, the capture is posted to the
 * view queue, the view model saves the pad on a background dispatcher, and the outcome is handled
 * back on the main thread. Back and cancel both finish with result code 0.
 */
package com.dalveren.foody.driver.contract.signature

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityContractSignatureBinding
import app.threading.HandlerDispatchers
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import toast.ToastHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseActivity

@Route(path = "/driver/user/signature_pad")
class ContractSignatureActivity : BaseActivity() {

    private val mViewModel by viewModels<ContractSignatureViewModel>()
    lateinit var mBinding: ActivityContractSignatureBinding

    companion object {
        const val TAG = "ContractSignatureActivity"
        /**
         * Extra key under which the string from saveBitmap is returned in the result Intent.
         */
        const val K_SIGNATURE_RESULT = "signature"
    }

    override fun onBackPressed() {
        // Code 0 equals Activity.RESULT_CANCELED, so callers see a cancel; onCancelClick also ends
        // up here.
        setResult(0)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
    }

    private fun initBinding() {
        // If the layout is missing, the exception is logged, the activity is closed and setup
        // returns before mBinding is assigned.
        mBinding = try {
            DataBindingUtil.setContentView<ActivityContractSignatureBinding>(this, R.layout.activity_contract_signature)
        } catch (ex: Resources.NotFoundException) {
            AOPHelper.logException(ex)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.apply {
            lifecycleOwner = this@ContractSignatureActivity
            handler = ViewHandler()
            viewModel = mViewModel
            adaptImmersion(titleBarLayout.toolbar, getString(R.string.contract_signature_title))
        }.run {
            // The accept button only works once something has been drawn
            signaturePad.signatureEmpty.observe(this@ContractSignatureActivity) {
                mBinding.btnAccept.apply {
                    // The observed value is true while the pad is empty, so the button stays
                    // disabled until a stroke is drawn and again after clearSignature.
                    isClickable = !it
                    isEnabled = !it
                }
            }
        }
        // Tied to lifecycleScope, so the delayed hint is cancelled if the activity is destroyed
        // within the second.
        lifecycleScope.launch {
            delay(1000)
            ToastHelper.show(
                this@ContractSignatureActivity,
                R.string.signature_toast
            )
        }
    }

    inner class ViewHandler {

        fun onConfirmClicked() {
            // Hide the buttons so they are not part of the captured signature
            mBinding.btnAccept.visibility = View.GONE
            mBinding.btnErase.visibility = View.GONE
            // Posting lets the queued layout pass apply the GONE visibilities before the pad is
            // captured.
            mBinding.btnErase.post {
                submitSignature(this@ContractSignatureActivity)
            }
        }

        private fun submitSignature(activity: ContractSignatureActivity) {
            activity.lifecycleScope.launch(HandlerDispatchers.defaultDispatcher) {
                val bitmap = mViewModel.saveBitmap(mBinding.signaturePad)
                // The save runs off the main thread, and views may only be changed on the main
                // thread, so the result is handled there.
                withContext(HandlerDispatchers.mainDispatcher.immediate) {
                    activity.mBinding.btnAccept.visibility = View.VISIBLE
                    activity.mBinding.btnErase.visibility = View.VISIBLE
                    // A null or blank string counts as failure: the pad is reset, a toast is shown
                    // and the activity stays open with its buttons restored.
                    if (bitmap.isNullOrBlank()) {
                        mBinding.signaturePad.clearSignature()
                        ToastUtil.showResToast(
                            this@ContractSignatureActivity,
                            R.string.empty_signature,
                            0
                        )
                    } else {
                        setResult(Activity.RESULT_OK, Intent().putExtra(K_SIGNATURE_RESULT, bitmap))
                        finish()
                    }
                }
            }
        }

        fun clearSignature() {
            mBinding.signaturePad.clearSignature()
        }

        fun onCancelClick() {
            onBackPressed()
        }
    }
}
