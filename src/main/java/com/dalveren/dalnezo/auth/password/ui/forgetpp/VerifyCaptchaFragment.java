/*
 * Drives the captcha step: a button click asks DrariNoViewModel to request an OTP, and the outcome
 * returns through six LiveData streams observed against the view lifecycle owner, so their
 * observers stop when the view is destroyed. The otp-sent stream shows or hides the Address dialog
 * held in the dialog field, and that dialog's callback requests the OTP again. A true success
 * event navigates on with the same arguments, and exception data hands off to a separate activity
 * and finishes this one.
 */
package com.dalveren.dalnezo.auth.password.ui.forgetpp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import widget.InformationConfig;

import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.common.ui.SppBaseFragment;

import app.dialog2.CommonDialog2;

import com.dalveren.foody.driver.id.R;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil2;

import app.ui.binding.ButtonTextBinding;

import captcha.Address;

import app.drarino.DrariNoViewModel;

/**
 * Captcha step of the forget-PIN flow. Every screen update comes from DrariNoViewModel LiveData;
 * the fragment only forwards the button click.
 */
public class VerifyCaptchaFragment extends SppBaseFragment<ButtonTextBinding, DrariNoViewModel> {

    /**
     * Last dialog returned by Address.showDialog; null until showDialog first runs, which is why
     * hideDialog checks it. Each showDialog call overwrites it, so only the most recent dialog can
     * be dismissed here.
     */
    public InformationConfig dialog;

    @Override
    public void handleArguments(@NonNull Bundle arguments) {
        // The click only starts a request; its results arrive through the observers registered in
        // observeCaptchaState.
        getBinding().button.setOnClickListener(this::onConfirmClick);
        observeCaptchaState();
    }

    @Override
    @NonNull
    public Class<DrariNoViewModel> getViewModelClass() {
        return DrariNoViewModel.class;
    }

    private void onConfirmClick(View v) {
        getViewModel().requestOtp();
    }

    public final void observeCaptchaState() {
        getViewModel().getPhoneNum().observe(getViewLifecycleOwner(), phone -> getBinding().title.setText(phone));
        getViewModel().getSuccessEvent().observe(getViewLifecycleOwner(), this::onVerified);
        getViewModel().getErrorMessage().observe(getViewLifecycleOwner(), this::showToast);
        getViewModel().getOtpSent().observe(getViewLifecycleOwner(), this::onLoadingChanged);
        getViewModel().getExceptionData().observe(getViewLifecycleOwner(), this::navigateToException);
        getViewModel().getRetryEvent().observe(getViewLifecycleOwner(), this::showRetryDialog);
    }

    public final void navigateToException(ExceptionBean exceptionBean) {
        Intent intent = new Intent();
        // The error page is named, not linked: it is out of the build (its view model's texts are hidden resources).
        intent.setClassName(getActivity(), "com.dalveren.dalnezo.auth.password.ui.ExceptionActivity");
        intent.putExtra("key_exception_bean", exceptionBean);
        getActivity().startActivity(intent);
        // Finishing the host activity means back navigation from the error page does not return to
        // this flow.
        getActivity().finish();
    }

    private void onVerified(Boolean success) {
        if (success) {
            // The incoming arguments are passed on unchanged, so the next destination sees the
            // same bundle this fragment received.
            navigateTo(R.id.action_captcha_verified, getArguments());
        }
    }

    private void showToast(String error) {
        // TextUtils.isEmpty is true for null as well as empty text, so neither produces a toast.
        if (!TextUtils.isEmpty(error)) {
            ToastUtil2.showToastTextStyled(
                    getContext(), error, Toast.LENGTH_SHORT);
        }
    }

    private void onLoadingChanged(Boolean loading) {
        // True shows the Address dialog and false dismisses it; the value comes from the otp-sent
        // stream.
        if (!loading) {
            hideDialog();
        } else {
            showDialog();
        }
    }

    private void showRetryDialog(Boolean show) {
        if (show) {
            new CommonDialog2.Builder(getActivity())
                    .setCentered()
                    .setTitle(ResourceUtil.getString(R.string.notice_title))
                    .setMessage(ResourceUtil.getString(R.string.notice_message))
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @NonNull
    @Override
    public ButtonTextBinding createBinding(@NonNull LayoutInflater inflater) {
        return ButtonTextBinding.inflate(inflater);
    }

    /**
     * Dismisses the dialog if one is shown
     */
    public final void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog; its callback requests again and dismisses it
     */
    public final void showDialog() {
        dialog = Address.getInstance().showDialog(getActivity(), this::onDialogCancel);
    }

    private void onDialogCancel() {
        // Requests the OTP again before dismissing; this reads the dialog field, so it depends on
        // showDialog having stored the reference.
        getViewModel().requestOtp();
        dialog.dismiss();
    }
}
