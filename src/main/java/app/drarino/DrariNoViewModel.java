/*
 * Holds the state of the OTP step of the forgotten-password flow. onInit pulls the
 * ForgetPasswordBean from the navigation arguments and publishes its phone number. requestOtp asks
 * PasswordCore for a code and turns the result into LiveData updates. Lasting state (phone number,
 * otpSent) lives in MutableLiveData, while one-off signals (success, error text, exception pages,
 * retry) go through LiveEvent fields, all exposed read-only through the getters.
 */
package app.drarino;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.dalnezo.auth.auth.model.type.ExceptionPageType;
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.ixbevo.basesdk.SdkEnv;

import com.dalveren.foody.driver.id.R;

import app.biometric.ResultCallback;

import app.viewmodel.BaseViewModel;

import app.sdk.util.LiveEvent;

import app.password2.PasswordCore;

import analytics.AuthAnalytics;

public class DrariNoViewModel extends BaseViewModel {

    /**
     * Set in onInit and null before it runs.
     */
    public ForgetPasswordBean forgetPasswordBean;
    public final PasswordCore repository = new PasswordCore();

    public final MutableLiveData<Boolean> otpSent = new MutableLiveData<>();
    public final MutableLiveData<String> phoneNum = new MutableLiveData<>();
    public final LiveEvent<Boolean> successEvent = new LiveEvent<>();
    public final LiveEvent<String> errorMessage = new LiveEvent<>();
    public final LiveEvent<ExceptionBean> exceptionEvent = new LiveEvent<>();
    public final LiveEvent<Boolean> retryEvent = new LiveEvent<>();

    public DrariNoViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onInit(@NonNull Bundle bundle) {
        // The bundle must carry the bean under this key, since otpPhoneNum is read from it without
        // a null check.
        forgetPasswordBean = (ForgetPasswordBean) bundle.getSerializable("key_forget_password_bean");
        // Uses postValue rather than setValue, so this can be called from any thread and observers
        // get the number on a later main-loop pass.
        postPhoneNum(forgetPasswordBean.otpPhoneNum);
    }

    public LiveData<ExceptionBean> getExceptionData() {
        return exceptionEvent;
    }

    public LiveData<Boolean> getRetryEvent() {
        return retryEvent;
    }

    public final void showException(String errorMsg, @ExceptionPageType int errorType) {
        ExceptionBean bean = new ExceptionBean();
        bean.exceptionType = errorType;
        bean.info = errorMsg;
        // setValue must be called on the main thread, and so must the requestOtp callbacks that
        // reach this method.
        exceptionEvent.setValue(bean);
    }

    public LiveData<String> getPhoneNum() {
        return phoneNum;
    }

    public void postPhoneNum(String phoneNum) {
        this.phoneNum.postValue(phoneNum);
    }


    public LiveData<Boolean> getOtpSent() {
        return otpSent;
    }

    public LiveData<Boolean> getSuccessEvent() {
        return successEvent;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public void requestOtp() {
        // Both callback paths call hideLoading first, so the indicator is taken down whatever the
        // result.
        showLoading();
        repository.sendOtp(new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // A successful send resets otpSent to false and fires successEvent.
                otpSent.setValue(false);
                successEvent.setValue(true);
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();

                AuthAnalytics.reportWithBizCode(
                        "forget_pin",
                        203005,
                        "request OTP fail",
                        code,
                        message
                );

                // Error codes map to the UI like this: 3 shows exception page type 1; 9 and 13
                // show type 2; 18 sets otpSent to true; 20 shows a string from resources; 14 fires
                // retryEvent; any other code shows the message as given. For example, code 13 with
                // message "x" yields an ExceptionBean of type 2 whose info is "x".
                switch (code) {
                    case 3:
                        showException(message, 1);
                        break;
                    case 9:
                    case 13:
                        showException(message, 2);
                        break;
                    case 18:
                        otpSent.setValue(true);
                        break;
                    case 20:
                        // The text comes from the app's resources through the SDK context and
                        // replaces the server message.
                        String requestOtpError = SdkEnv.getInstance().getContext().getString(R.string.request_otp_error);
                        errorMessage.setValue(requestOtpError);
                        break;
                    case 14:
                        retryEvent.setValue(true);

                        break;
                    default:
                        errorMessage.setValue(message);
                        break;
                }
            }
        });
    }

}
