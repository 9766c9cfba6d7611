/*
 * Second step of a PIN change: the user types the PIN again and ChangePinReEnterViewModel.resetPin
 * checks it and performs the reset. Observers update the title on a mismatch and lock the input
 * while loading. They toast errors and route exceptions through AuthCallbackHolder. On success the
 * fragment shows a toast and, after 500 ms, finishes the activity and calls the shared callback's
 * onSuccess. The callback is cleared right after any call so later paths skip it.
 */
package com.dalveren.dalnezo.auth.password.ui.updatepp

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.Observer
import com.dalveren.foody.driver.id.R
import app.log5.SppLog
import app.password.ChangePinReEnterViewModel
import app.sdk.util.ToastUtil2
import app.sdk.util.UiExecutor
import app.ui.binding.PassCodeKeyboardAltBinding
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean
import com.dalveren.dalnezo.auth.safekeyboard.SecureKeyboardView
import com.dalveren.dalnezo.common.ui.SppBaseFragment
import errors.BiometricError
import manager.AuthCallbackHolder

class ChangePinReEnterFragment : SppBaseFragment<PassCodeKeyboardAltBinding, ChangePinReEnterViewModel>() {

    override fun getViewModelClass() = ChangePinReEnterViewModel::class.java

    override fun createBinding(inflater: LayoutInflater) = PassCodeKeyboardAltBinding.inflate(inflater)

    override fun handleArguments(bundle: Bundle) {
        setupViews()
        bindViewModel()
    }

    /**
     * Each observer returns early on null, so the handlers below receive non-null values. The
     * trailing Unit makes the with block, and so this function, return Unit.
     */
    private fun bindViewModel() = with(viewModel) {
        getPinMatchLiveData().observe(viewLifecycleOwner, Observer {
            onTipsState(it ?: return@Observer)
        })
        getResetSuccessLiveData().observe(viewLifecycleOwner, Observer {
            onResetResult(it ?: return@Observer)
        })
        getExceptionLiveData().observe(viewLifecycleOwner, Observer {
            onException(it ?: return@Observer)
        })
        // Input stays disabled while loading is true and is enabled again when it turns false. The
        // field therefore cannot take another PIN while a reset request is pending.
        getLoadingLiveData().observe(viewLifecycleOwner, Observer {
            if (it){
                SppLog.debug(TAG, "disableInput")
                binding.passCodeInput.disableInput()
            }else{
                SppLog.debug(TAG, "enableInput")
                binding.passCodeInput.enableInput()
            }
        })
        getErrorLiveData().observe(viewLifecycleOwner, Observer {
            onToastMessage(it)
        })
        Unit
    }

    private fun setupViews() = with(binding) {
        passCodeInput.passwordLiveData
            .observe(viewLifecycleOwner, Observer {
                // Same guard as the first step: empty values are skipped and the field is cleared
                // before the PIN is sent.
                if (!TextUtils.isEmpty(it)) {
                    binding.passCodeInput.clearPassword()
                    viewModel.resetPin(it)
                }
            })
        subtitle.setText(R.string.reEnterPinTitle)
        title.setTextColor(title.resources.getColor(R.color.normalTipColor))
        title.text = getString(R.string.reEnterPinTip)
        passCodeInput.clearPassword()
        passCodeInput.passwordEditText.setOnClickListener {
            binding.keyboard.show()
        }
        keyboard.setConfig(
            SecureKeyboardView.BenefitConfig.create().setMode(1)
                .setInputField(passCodeInput.passwordEditText)
        )
        UiExecutor.getInstance().postDelayed(object:Runnable{
            override fun run() {
                binding.keyboard.show()
            }

        }, 300L)
    }

    private fun onException(model: ExceptionBean?) {
        if (model == null) return
        // showException gets the current activity, which may be null. If it reports an error, that
        // error reaches the stored callback with code 17 and the original message, and the
        // callback is then cleared.
        AuthCallbackHolder.getInstance().showException(activity, model, object : ICallback<Any> {
            override fun onSuccess(t: Any) {

            }

            override fun onError(code: Int, errMsg: String?) {
                AuthCallbackHolder.getInstance().callback?.takeIf { true }?.run {
                    onError(17, errMsg)
                    AuthCallbackHolder.getInstance().callback = null
                }
            }
        })
        // The activity finishes right after showException is called, without waiting for its
        // callback, and only when it is not already finishing.
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    /**
     * Both branches empty the field. A mismatch switches to the error colour and tip; a match
     * restores the normal re-enter tip.
     */
    private fun onTipsState(isMatch: Boolean) = with(binding) {
        if (!isMatch) {
            title.setTextColor(resources.getColor(R.color.errorTipColor))
            title.text = getString(R.string.pinMismatchTip)
            passCodeInput.clearPassword()
        } else {
            title.setTextColor(resources.getColor(R.color.normalTipColor))
            title.text = getString(R.string.reEnterPinTip)
            passCodeInput.clearPassword()
        }
    }

    private fun onToastMessage(model: BiometricError) {
        ToastUtil2.showToastText(requireContext(), model.message, Toast.LENGTH_SHORT)
    }

    /**
     * On failure the title returns to the normal tip and the field is not cleared.
     */
    private fun onResetResult(isResetPinSuccess: Boolean) = with(binding) {
        if (isResetPinSuccess) {
            ToastUtil2.showToastRes(requireContext(), R.string.changePinSuccess, Toast.LENGTH_SHORT)
            // The 500 ms delay leaves the success toast visible first. The activity finishes
            // before onSuccess(null) runs, and nulling the callback keeps it from firing twice.
            UiExecutor.getInstance().postDelayed({
                activity?.takeIf { !it.isFinishing }?.finish()
                AuthCallbackHolder.getInstance().callback?.takeIf { true }?.run {
                    onSuccess(null)
                    AuthCallbackHolder.getInstance().callback = null
                }
            }, 500L)
        } else {
            title.setTextColor(resources.getColor(R.color.normalTipColor))
            title.text = getString(R.string.reEnterPinTip)
        }
    }

    companion object {
        private const val TAG = "ChangePinReEnterFragment"
    }
}
