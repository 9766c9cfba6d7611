package manager;

import android.app.Activity;
import android.content.Intent;

import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;
import com.dalveren.dalnezo.auth.password.model.bean.IsPasswordSetBean;
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean;
import com.dalveren.dalnezo.auth.password.model.param.VerifyPinResult;
import com.dalveren.dalnezo.auth.password.ui.forgetpp.ForgetPasswordActivity;
import com.dalveren.dalnezo.auth.password.ui.updatepp.UpdatePasswordActivity;

import app.biometric.ResultCallback;
import app.password2.PasswordCore;

/**
 * The PIN flows' screens and the callback of the flow on screen: setting or changing the PIN
 * (UpdatePasswordActivity, with a SetupPswBean: type 1 set, 2 change with a secure token, 3 after a
 * forgotten PIN), a forgotten PIN (ForgetPasswordActivity, after the gateway started the request),
 * the PIN verify dialog, and the error page (ExceptionActivity). A flow's screens report its
 * outcome once to {@link #callback} and clear it.
 */
public class AuthCallbackHolder {

    private static final AuthCallbackHolder INSTANCE = new AuthCallbackHolder();

    /** The callback of the PIN flow on screen, until one of its screens reports to it. */
    public ICallback<Object> callback;

    /** The callback of a forgotten-PIN flow, kept while its last step (setting the new PIN) holds {@link #callback}. */
    public ICallback<ForgetPasswordResult> forgetPasswordCallback;

    public static AuthCallbackHolder getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private void hold(ICallback<?> flowCallback) {
        callback = (ICallback<Object>) flowCallback;
    }

    public void checkPinExist(final ICallback<IsPasswordSetResult> cb) {
        new PasswordCore().isPasswordSet(new ResultCallback<IsPasswordSetBean>() {
            @Override
            public void onSuccess(IsPasswordSetBean bean) {
                IsPasswordSetResult result = new IsPasswordSetResult();
                result.isSet = bean.isSet;
                cb.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                cb.onError(errorCode, errorMsg);
            }
        });
    }

    public void setPin(Activity activity, int type, String secureToken, String requestId, ICallback<Void> cb) {
        hold(cb);
        SetupPswBean bean = new SetupPswBean();
        bean.updatePpType = type;
        bean.secureToken = secureToken;
        bean.requestIdForForgettingPin = requestId;
        Intent intent = new Intent(activity, UpdatePasswordActivity.class);
        intent.putExtra("key_set_password_bean", bean);
        activity.startActivity(intent);
    }

    public void verifyPin(Activity activity, String scenario, final ICallback<VerifyPinResult> cb) {
        new PasswordCore().showPswVerifyDialog(activity, scenario, new ResultCallback<VerifyPinResult>() {
            @Override
            public void onSuccess(VerifyPinResult result) {
                cb.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                cb.onError(errorCode, errorMsg);
            }
        });
    }

    public void forgetPassword(final Activity activity, final ICallback<ForgetPasswordResult> cb) {
        new PasswordCore().initDrariNo(activity, new ResultCallback<ForgetPasswordBean>() {
            @Override
            public void onSuccess(ForgetPasswordBean bean) {
                hold(cb);
                forgetPasswordCallback = cb;
                Intent intent = new Intent(activity, ForgetPasswordActivity.class);
                intent.putExtra("key_forget_password_bean", bean);
                activity.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                cb.onError(errorCode, errorMsg);
            }
        });
    }

    public void showException(Activity activity, ExceptionBean bean, ICallback<Object> cb) {
        hold(cb);
        // the error page (ExceptionActivity) is named, not linked: its view model's texts are hidden resources
        Intent intent = new Intent().setClassName(activity, "com.dalveren.dalnezo.auth.password.ui.ExceptionActivity");
        intent.putExtra("key_exception_bean", bean);
        activity.startActivity(intent);
    }
}
