/*
 * Finishes the open flow after the prompt started by OpenKeyCallback. On a successful check it
 * sends the user id, secure token and public key to the backend through the manager's repository,
 * and the caller's callback receives the backend's answer directly. On a failed or cancelled check
 * it deletes the key made for this attempt and reports an error code to the caller.
 */
package app.biometric;

import android.util.Log;

import java.security.Signature;

import biometric.BiometricAuth;

import biometriccore.BiometricVerifyListener;

import logging.BioLogger;

import app.biometric2.BiometricKeyManager;

import analytics.AuthAnalytics;

public class OpenVerifyListener implements BiometricVerifyListener {
    public final OpenKeyCallback keyCallback;
    public final String publicKey;
    public final String userId;

    public OpenVerifyListener(OpenKeyCallback keyCallback, String userId, String publicKey) {
        this.keyCallback = keyCallback;
        this.userId = userId;
        this.publicKey = publicKey;
    }

    @Override
    public void onVerifySuccess(Signature signature) {
        BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：本地校验成功");
        BiometricAuth repository = keyCallback.manager.repository;
        repository.openBiometric(userId, keyCallback.secureToken, publicKey, keyCallback.callback);
    }

    @Override
    public void onVerifyError(int errorCode, String errorMsg) {
        AuthAnalytics.reportWithBizCode("open_biometric", 205008, "verify biometric fail", errorCode, errorMsg);
        // On API 23 and later, checkLocalOpened treats an existing private key as locally opened,
        // so without this deletion a failed open would still look open on the device.
        BiometricKeyManager.deleteKey(userId);

        switch (errorCode) {
            case 90008:
                BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：用户取消校验");
                keyCallback.callback.onError(90008, "[Biometry] User cancel verifying");
                break;
            // 90009 reaches the caller as 90008 with the cancel message, so callers see both codes
            // as the same cancel.
            case 90009:
                BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：用户选择稍后再开通");
                keyCallback.callback.onError(90008, "[Biometry] User cancel verifying");
                break;
            case 90010:
                BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：用户校验次数过都被锁");
                keyCallback.callback.onError(90010, "[Biometry] lockout");
                break;
            case 90012:
                BioLogger.log(Log.INFO, "biometric_open", "生物识别 - 开通生物识别：传感器被永久锁定");
                keyCallback.callback.onError(90012, "[Biometry] lockout permanent");
                break;
            default:
                BioLogger.log(Log.INFO, "biometric_open", String.format("生物识别 - 开通生物识别：本地校验错误，error code: %d, error msg: %s", errorCode, errorMsg));
                keyCallback.callback.onError(errorCode, errorMsg);
                break;
        }
    }
}
