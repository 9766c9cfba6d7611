/*
 * First step of a PIN change: it collects a new PIN from the passcode field and passes it to
 * SetPinViewModel.setPin. It then reacts to the view model's LiveData. A published setup bean
 * moves the flow to the re-entry step, a conflict shows an error tip, success clears the field and
 * errors appear as a toast. setupViews must run before bindViewModel, and both register observers
 * on viewLifecycleOwner.
 */
package com.dalveren.dalnezo.auth.password.ui.updatepp

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.Observer
import com.dalveren.foody.driver.id.R
import app.password.SetPinViewModel
import app.sdk.util.ToastUtil2
import app.sdk.util.UiExecutor
import app.ui.binding.PassCodeKeyboardBinding
import com.dalveren.dalnezo.auth.safekeyboard.SecureKeyboardView
import com.dalveren.dalnezo.common.ui.SppBaseFragment

class ChangePinFirstEnterFragment : SppBaseFragment<PassCodeKeyboardBinding, SetPinViewModel>() {

    override fun getViewModelClass(): Class<SetPinViewModel> = SetPinViewModel::class.java

    override fun createBinding(inflater: LayoutInflater) = PassCodeKeyboardBinding.inflate(inflater)

    override fun handleArguments(bundle: Bundle) {
        setupViews()
        bindViewModel()
    }

    private fun bindViewModel() {
        with (binding) {
            // A null emission is ignored. A non-null bean travels to the toReEnterPin destination
            // as a Serializable under "key_set_password_bean", so the receiving side must read
            // that same key.
            viewModel.getSetupBeanLiveData().observe(viewLifecycleOwner, Observer {
                it?.let {
                    val bundle = Bundle().apply { putSerializable("key_set_password_bean", it) }
                    goToNextStep(R.id.toReEnterPin, bundle)
                }
            })
            viewModel.getPinConflictLiveData().observe(viewLifecycleOwner, Observer {
                // Comparing with true makes a null value count as no conflict. On a conflict the
                // title switches to the error colour and tip, and the field is emptied so the user
                // can type a different PIN.
                if (it == true) {
                    titleText.setTextColor(resources.getColor(R.color.errorTipColor))
                    titleText.setText(R.string.pinConflictTip)
                    passCodeInput.clearPassword()
                }
            })
            viewModel.getPinSuccessLiveData().observe(
                viewLifecycleOwner,
                ClearInputObserver(
                    binding
                )
            )
            viewModel.getErrorLiveData().observe(viewLifecycleOwner, Observer {
                // The toast text is the second element of the error value. The application context
                // keeps the toast independent of this fragment's lifetime.
                ToastUtil2.showToastText(requireContext().applicationContext, it?.second, Toast.LENGTH_SHORT)
            })
        }
    }

    private fun setupViews() = with(binding) {
        passCodeInput.passwordLiveData
            .observe(viewLifecycleOwner, Observer {
                // Only non-empty values reach the view model. The field is cleared before
                // submission, so it is already blank whatever the view model decides.
                if (!TextUtils.isEmpty(it)) {
                    passCodeInput.clearPassword()
                    viewModel.setPin(it)
                }
            })
        subtitleText.setText(R.string.enterNewPinTitle)
        titleText.setTextColor(resources.getColor(R.color.normalTipColor))
        titleText.text = getString(R.string.enterNewPinTip)
        passCodeInput.clearPassword()
        passCodeInput.passwordEditText.setOnClickListener {
            keyboard.show()
        }
        keyboard.setConfig(
            SecureKeyboardView.BenefitConfig.create().setMode(1)
                .setInputField(passCodeInput.passwordEditText)
        )

        // The keyboard opens by itself 300 ms after setup. Tapping the field opens it again at any
        // time.
        UiExecutor.getInstance().postDelayed(ShowKeyboardRunnable(binding), 300L)

    }

    /**
     * Acts only on true; null and false leave the field untouched.
     */
    private class ClearInputObserver(private val binding: PassCodeKeyboardBinding):Observer<Boolean>{
        override fun onChanged(t: Boolean?) {
            t?.takeIf { it }?.run { binding.passCodeInput.clearPassword() }
        }

    }

    private class ShowKeyboardRunnable(private val binding: PassCodeKeyboardBinding):Runnable{
        override fun run() {
            binding.keyboard.show()
        }

    }
}
