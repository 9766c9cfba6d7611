/*
 * Receives the result of the asynchronous key creation started by BiometricAuthManager.open and
 * moves the open flow on to the biometric prompt. On success it checks the user id again,
 * dismisses the progress dialog, and starts authentication in style context 2 with an
 * OpenVerifyListener that carries the new public key. On failure it dismisses the dialog and
 * reports 90002 with the key-creation message. Every path dismisses the dialog once.
 */
package app.biometric;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.biometric.core.system.VerifyDialogStyleBean;

import app.biometric2.BiometricKeyManager;

import app.sdk.util.OperationDialogHelper;

import analytics.AuthAnalytics;

import biometriccore.BiometricSdk;

import logging.BioLogger;

public class OpenKeyCallback implements ICallback<String> {

    /**
     * OpenVerifyListener reads the manager's repository, secureToken and callback from these
     * fields.
     */
    public final BiometricAuthManager manager;
    public final ResultCallback callback;
    public final Dialog dialog;
    public final Activity activity;
    public final String secureToken;

    public OpenKeyCallback(BiometricAuthManager manager, ResultCallback callback, Dialog dialog, Activity activity, String secureToken) {
        this.manager = manager;
        this.callback = callback;
        this.dialog = dialog;
        this.activity = activity;
        this.secureToken = secureToken;
    }

    @Override
    public void onSuccess(final String publicKey) {
        BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：需要本地校验");
        final String userId = manager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            BioLogger.log(Log.WARN, "biometric_open", "生物识别 - 开通生物识别：开通失败，非法参数，user id为空");
            AuthAnalytics.reportSimple("open_biometric", 205007, "uid is empty");
            BiometricKeyManager.deleteKey(userId);
            OperationDialogHelper.dismissDialog(dialog);
            callback.onError(90001, "user id is empty");
            return;
        }

        VerifyDialogStyleBean verifyDialogStyleBean = manager.createVerifyStyle(2);

        // Dismissed before authenticate is called, because OpenVerifyListener never touches the
        // dialog afterwards.
        OperationDialogHelper.dismissDialog(dialog);
        BiometricSdk.getInstance().authenticate(activity, verifyDialogStyleBean, userId, new OpenVerifyListener(this, userId, publicKey));
    }

    @Override
    public void onError(int code, String message) {
        AuthAnalytics.reportWithBizCode("open_biometric", 205006, "create key pair fail", code, message);
        OperationDialogHelper.dismissDialog(dialog);
        BioLogger.log(Log.WARN, "biometric_open", "生物识别 - 开通生物识别：开通失败，公私钥错误，公钥为空");
        callback.onError(90002, message);
    }
}
