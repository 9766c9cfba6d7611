/*
 * Drives the KYC check of the forgotten-password flow. onInit reads the ForgetPasswordBean from
 * the arguments and publishes its KYC field list. verifyKyc sends the bean's requestId and
 * kycParam to PasswordCore and reports the outcome as a verified bean, an exception page or an
 * error text. The getters expose all of these as read-only LiveData.
 */
package app.drarino;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.dalveren.dalnezo.auth.password.model.bean.KycFieldsBean;

import java.util.List;

import app.biometric.ResultCallback;

import app.viewmodel.BaseViewModel;

import app.sdk.util.LiveEvent;

import app.log5.SppLog;

import app.password2.PasswordCore;

import analytics.AuthAnalytics;

public class KycViewModel extends BaseViewModel {
    public ForgetPasswordBean forgetPasswordBean;
    public final PasswordCore repository = new PasswordCore();

    public final MutableLiveData<List<KycFieldsBean>> kycFields = new MutableLiveData<>();
    /**
     * Declared as MutableLiveData but holds a LiveEvent instance, like verifiedBean.
     */
    public final MutableLiveData<ExceptionBean> exceptionData = new LiveEvent<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public final LiveEvent<ForgetPasswordBean> verifiedBean = new LiveEvent<>();


    public KycViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onInit(@NonNull Bundle bundle) {
        forgetPasswordBean = (ForgetPasswordBean) bundle.getSerializable("key_forget_password_bean");
        // Without a bean or KYC parameters, kycFields stays unset and observers receive nothing.
        if (forgetPasswordBean !=null && forgetPasswordBean.kycParam != null) {
            kycFields.setValue(forgetPasswordBean.kycParam.kyc_fields);
        }
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<ForgetPasswordBean> getVerifiedBean() {
        return verifiedBean;
    }

    public LiveData<ExceptionBean> getExceptionData() {
        return exceptionData;
    }

    public LiveData<List<KycFieldsBean>> getKycFields() {
        return kycFields;
    }

    public void verifyKyc() {
        // onInit must have stored a bean first, because requestId and kycParam are read from it
        // directly.
        repository.verifyKyc(forgetPasswordBean.requestId, forgetPasswordBean.kycParam, new ResultCallback<ForgetPasswordBean>() {
            @Override
            public void onSuccess(ForgetPasswordBean data) {
                // postValue lets the success arrive on any thread.
                verifiedBean.postValue(data);
            }

            @Override
            public void onError(int code, String error) {

                AuthAnalytics.reportWithBizCode(
                        "forget_pin",
                        203008,
                        "verify kyc for forget fail",
                        code,
                        error
                );

                // For codes 3 and 13 the exception type is the code itself, and the support phone
                // and text come from the stored bean, not from the error. For example, code 13
                // builds a bean with exceptionType 13 and the bean's errorMsg. Other codes show
                // the raw error string.
                if (code == 3 || code == 13) {
                    ExceptionBean exceptionBean = new ExceptionBean();
                    exceptionBean.exceptionType = code;
                    exceptionBean.supportPhoneNum = forgetPasswordBean.contactPhone;
                    exceptionBean.info = forgetPasswordBean.errorMsg;
                    exceptionData.setValue(exceptionBean);
                } else {
                    errorMessage.setValue(error);
                }
            }
        });
        // This logs once the request is issued, not once its result arrives, and prints the whole
        // bean through its toString.
        SppLog.info("VerifyKycViewModel", "[requestVerifyKyc] " + forgetPasswordBean);
    }






}
