/*
 * Handles the OTP step: the user types a code into PVerificationInput, the verify button is
 * enabled only once input completes, and a click sends the code to VerifyOTPViewModel. Results
 * return through LiveData observers tied to the view lifecycle. A success bean goes to
 * DrariNoNavigator, and the UI state stream drives the resend footer through its disabled,
 * countdown and enabled looks. The ForgetPasswordBean read from the arguments supplies the
 * fallback toast text for unmatched verify errors.
 */
package com.dalveren.dalnezo.auth.password.ui.forgetpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import widget.InformationConfig;

import com.dalveren.dalnezo.auth.auth.model.type.ExceptionPageType;
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.dalveren.dalnezo.common.ui.SppBaseFragment;
import com.dalveren.ui.component.input.PVerificationInput;

import com.dalveren.foody.driver.id.R;

import errors.BiometricError;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil2;
import app.sdk.util.UiExecutor;

import app.ui.binding.VerificationInputBinding;

import app.dialog2.CommonDialog2;

import captcha.Address;

import app.drarino.DrariNoNavigator;

/**
 * OTP step of the forget-PIN flow. Send and verify errors are mapped by code to a dialog, a toast
 * or the exception page, and a successful verify moves on through DrariNoNavigator.
 */
public class VerifyOTPFragment extends SppBaseFragment<VerificationInputBinding, VerifyOTPViewModel> {

    /**
     * Created in onViewCreated; used by onVerifySuccess to move on.
     */
    public DrariNoNavigator navigator;

    /**
     * Read from the arguments under key_forget_password_bean and stays null when there are no
     * arguments. Its errorMsg is the toast text for verify error codes without a specific case.
     */
    public ForgetPasswordBean forgetPasswordBean;

    /**
     * Holds the captcha dialog from showCaptchaDialog so its confirm callback can dismiss it.
     */
    public InformationConfig dialog;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            forgetPasswordBean =(ForgetPasswordBean) bundle.getSerializable("key_forget_password_bean");
        }

        navigator = new DrariNoNavigator();

        getViewModel().getPhoneNumLiveData().observe(getViewLifecycleOwner(), this::showPhoneNum);
    }

    @Override
    public void handleArguments(@NonNull Bundle savedInstanceState) {
        setupViews();
        observeOtpState();
    }

    @Override
    @NonNull
    public Class<VerifyOTPViewModel> getViewModelClass() {
        return VerifyOTPViewModel.class;
    }

    @NonNull
    @Override
    public VerificationInputBinding createBinding(@NonNull LayoutInflater inflater) {
        return VerificationInputBinding.inflate(inflater);
    }

    public final void setupViews() {
        VerificationInputBinding binding = getBinding();

        // Starts disabled; only onInputCompleted enables it, and any edit or verify error disables
        // it again.
        binding.button.setEnabled(false);

        binding.verificationInput.setOTPInputListener(new PVerificationInput.OtpInputListener() {
            @Override
            public void onInputChanged(@Nullable String s) {
                // Any edit hides the title and disables the button until the code is complete
                // again.
                binding.title.setVisibility(View.GONE);
                binding.button.setEnabled(false);
            }

            @Override
            public void onInputCompleted(@NonNull String s) {
                binding.button.setEnabled(true);
            }
        });

        binding.footer.setOnClickListener(this::onResendClick);

        binding.button.setOnClickListener(v -> onVerifyClick(binding, v));

        // The keyboard is opened 300 ms after setup, posted through UiExecutor rather than called
        // directly.
        UiExecutor.getInstance().postDelayed(() -> showKeyboard(binding), 300);
    }

    public final void observeOtpState() {
        getViewModel().getSendOtpErrorLiveData().observe(getViewLifecycleOwner(), new Observer<BiometricError>() {
            @Override
            public void onChanged(BiometricError biometricError) {
                onSendOtpError(biometricError);
            }
        });

        getViewModel().getStateLiveData().observe(getViewLifecycleOwner(), new Observer<VerifyOTPViewModel.UiState>() {
            @Override
            public void onChanged(VerifyOTPViewModel.UiState uiState) {
                onUiStateChanged(uiState);
            }
        });

        getViewModel().getVerifyResultLiveData().observe(getViewLifecycleOwner(), new Observer<ForgetPasswordBean>() {
            @Override
            public void onChanged(ForgetPasswordBean forgetPasswordBean) {
                onVerifySuccess(forgetPasswordBean);
            }
        });

        getViewModel().getVerifyOtpErrorLiveData().observe(getViewLifecycleOwner(), new Observer<BiometricError>() {
            @Override
            public void onChanged(BiometricError biometricError) {
                onVerifyError(biometricError);
            }
        });
    }

    private void onResendClick(View v) {
        getViewModel().requestOtp();
    }

    private void showPhoneNum(String phoneNum) {
        getBinding().hint.setText(phoneNum);
    }

    private void onVerifyClick(VerificationInputBinding binding, View v) {
        // Reads the whole typed code from the input's text at click time; the button is only
        // enabled after onInputCompleted.
        String otp = binding.verificationInput.getEditableText().toString();
        getViewModel().verifyOtp(otp);
    }

    public final void onSendOtpError(BiometricError error) {
        // A null error is ignored. Codes 3, 9 and 13 map to the same exception page types as in
        // onVerifyError, while 18 goes through the captcha dialog, whose confirm retries the send.
        if (error == null) return;

        switch (error.getCode()) {
            case 18:
                showCaptchaDialog();
                break;
            case 3:
                showExceptionPage(1, error.getMessage());
                break;
            case 20:
                ToastUtil2.showToastTextStyled(requireContext(), getString(R.string.otp_send_failed), Toast.LENGTH_SHORT);
                break;
            case 9:
            case 13:
                showExceptionPage(2, error.getMessage());
                break;
            case 14:
                new CommonDialog2.Builder(getActivity())
                        .setCentered()
                        .setTitle(ResourceUtil.getString(R.string.notice_title))
                        .setMessage(ResourceUtil.getString(R.string.notice_message))
                        .setPositiveButtonRes(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show();
                break;
            default:
                // Any other code shows the error's own message.
                ToastUtil2.showToastTextStyled(requireContext(), error.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the dialog from {@link Address}; confirming it dismisses the dialog and requests the OTP again
     */
    public final void showCaptchaDialog() {
        dialog = Address.getInstance().showDialog(getActivity(), new Address.Callback() {
            @Override
            public void onConfirm() {
                // Dismisses before requesting again, so the new send runs with the dialog gone; a
                // repeated code 18 opens a fresh dialog and replaces this field.
                dialog.dismiss();
                getViewModel().requestOtp();
            }
        });
    }

    public final void onUiStateChanged(VerifyOTPViewModel.UiState uiState) {
        // States outside 1 to 3 leave the footer unchanged. For example, state 2 with a time of 30
        // formats resend_otp_countdown with 30 and keeps the footer disabled; state 3 is the only
        // one that enables resend.
        switch (uiState.getState()) {
            case 1: {
                getBinding().footer.setEnabled(false);
                getBinding().footer.setText(R.string.resend_otp);
                getBinding().footer.setTextColor(getResources().getColor(R.color.resend_disabled));
            } break;
            case 2: {
                String text = getString(R.string.resend_otp_countdown, uiState.getTime());
                getBinding().footer.setText(text);
                getBinding().footer.setTextColor(getResources().getColor(R.color.resend_disabled));
                getBinding().footer.setEnabled(false);
            } break;
            case 3: {
                getBinding().footer.setEnabled(true);
                getBinding().footer.setTextColor(getResources().getColor(R.color.resend_enabled));
                getBinding().footer.setText(R.string.resend_otp);
            } break;
        }
    }

    public final void onVerifyError(BiometricError error) {
        // Disabling first forces the user to edit and complete the code again before the next
        // verify, since only onInputCompleted re-enables the button.
        getBinding().button.setEnabled(false);
        switch (error.getCode()) {
            // Codes 3, 9 and 13 leave for the exception page and finish the activity; codes 19, 10
            // and any other mark the input as wrong and show a toast.
            case 3:
                showExceptionPage(1, error.getMessage());
                break;
            case 9:
            case 13:
                showExceptionPage(2, error.getMessage());
                break;
            case 19:
                onOtpError();
                ToastUtil2.showToastTextStyled(getActivity(), getString(R.string.otp_verify_failed), Toast.LENGTH_SHORT);
                break;
            case 10:
                onOtpError();
                ToastUtil2.showToastTextStyled(getActivity(), getString(R.string.otp_verify_error), Toast.LENGTH_SHORT);
                break;
            default:
                onOtpError();
                // Unlike the send path, the fallback text is the errorMsg of the bean from the
                // arguments, not the error's message.
                ToastUtil2.showToastTextStyled(getActivity(), forgetPasswordBean.errorMsg, Toast.LENGTH_SHORT);
        }
    }

    public final void onVerifySuccess(ForgetPasswordBean bean) {
        // Clears the typed code before leaving for the next step.
        getBinding().verificationInput.reset();
        navigator.navigate(this, bean);
    }

    public final void onOtpError() {
        // Highlights the input, then clears it 500 ms later so the highlight shows before the code
        // disappears.
        getBinding().verificationInput.setHighlighted();
        UiExecutor.getInstance().postDelayed(this::resetOtpInput, 500);
        getBinding().title.setVisibility(View.GONE);
    }

    private void resetOtpInput() {
        getBinding().verificationInput.reset();
    }

    /**
     * Every caller in this class passes type 1 or 2, which is stored in the ExceptionBean with the
     * message as info.
     */
    public final void showExceptionPage(@ExceptionPageType int type, String info) {
        Intent intent = new Intent();
        // The error page is named, not linked: it is out of the build (its view model's texts are hidden resources).
        intent.setClassName(getActivity(), "com.dalveren.dalnezo.auth.password.ui.ExceptionActivity");
        ExceptionBean exceptionBean = new ExceptionBean();
        exceptionBean.exceptionType = type;
        exceptionBean.info = info;
        intent.putExtra("key_exception_bean", exceptionBean);
        getActivity().startActivity(intent);
        // Finishing the host activity ends the flow instead of leaving this screen under the error
        // page.
        getActivity().finish();
    }

    /**
     * Called from the delayed runnable in setupViews, 300 ms after the views are set up.
     */
    public static void showKeyboard(VerificationInputBinding binding) {
        binding.verificationInput.showKeyboard();
    }
}
