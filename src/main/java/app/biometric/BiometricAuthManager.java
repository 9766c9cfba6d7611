/*
 * Checks, verifies, opens and closes biometric sign-in for the current user by combining the
 * device status from BiometricSdk, a per-user private key held by BiometricKeyManager, and backend
 * calls made through the repository field. One shared instance is reached through getShared.
 * checkOpened and verify both run checkLocalOpened before doing anything else. open hands its
 * later steps to OpenKeyCallback and OpenVerifyListener, which read the manager's repository and
 * user id. Each outcome returns through the caller's callback as a result, or as an integer code
 * with a message, and is logged or reported to analytics along the way.
 */
package app.biometric;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.biometric.core.system.VerifyDialogStyleBean;
import com.dalveren.dalnezo.auth.biometric.model.bean.GetBiometricInfoResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.VerifyBioResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;
import com.dalveren.dalnezo.auth.biometric.model.type.BiometricContextType;
import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType;
import com.dalveren.dalnezo.auth.ui.BiometricGuideActivity;
import com.ixbevo.basesdk.SdkEnv;

import java.security.InvalidKeyException;
import java.security.Signature;

import biometric.BiometricAuth;

import biometriccore.BiometricSdk;
import biometriccore.BiometricVerifyListener;

import logging.BioLogger;

import app.biometric2.BiometricKeyManager;
import app.biometric2.BiometricSignatureUtils;

import app.sdk.util.OperationDialogHelper;

import analytics.AuthAnalytics;

public class BiometricAuthManager {

    /**
     * Used for every backend call here and by OpenVerifyListener for openBiometric;
     * checkLocalOpened calls resetOpenStatus on it before it reports an error or a not-opened
     * result.
     */
    public final BiometricAuth repository = new BiometricAuth();

    /**
     * Set by openGuide; each call replaces the previously stored callback.
     */
    public ICallback guideCallback;

    public static final class SingletonHolder {
        public static final BiometricAuthManager instance =
            new BiometricAuthManager();

        public static BiometricAuthManager getInstance() {
            return instance;
        }
    }

    /**
     * The JVM initializes SingletonHolder once, on first use, so the first call creates the
     * instance and every later call returns that same object.
     */
    public static BiometricAuthManager getShared() {
        return SingletonHolder.getInstance();
    }

    /**
     * Works in two steps. The local check runs first, and the backend is asked only if it reports
     * opened. Local errors reach the caller with their own code and message.
     */
    public void checkOpened(final @NonNull ICallback<IsOpenedResult> callback) {
        checkLocalOpened(new ICallback<IsOpenedResult>() {
            @Override
            public void onSuccess(IsOpenedResult result) {
                if(result.isOpened){
                    // Once the device counts as locally opened, the backend's isOpened value
                    // becomes the result instead of the local true.
                    queryRemoteOpenStatus(callback);
                }else {
                    AuthAnalytics.reportSimple("is_biometric_open", 204002, "key not exists.");
                    // Not opened locally is delivered as a success with isOpened false, not as an
                    // error, and no backend request is made.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                AuthAnalytics.reportWithBizCode("is_biometric_open", 204003, "check local open fail", code, message);
                callback.onError(code, message);
            }
        });
    }

    /**
     * Decides the local state from the SDK availability status and, on API 23 and later, from this
     * user's private key. The callback is invoked directly within this call, not later.
     */
    public final void checkLocalOpened(final @NonNull ICallback<IsOpenedResult> callback) {
        int status = BiometricSdk.getInstance().getAvailableStatus();
        // Zero means available. Any other status resets the stored open status and reports an
        // error; a value other than 90003, 90004 or 90005 is reported as 90000.
        if (status != 0) {
            switch (status) {
                case 90003:
                    BioLogger.log(Log.INFO, "biometric_is_open", "生物识别 - 是否已开通：未开通，硬件或系统不支持");
                    repository.resetOpenStatus();
                    callback.onError(90003, "biometric no hardware");
                    break;
                case 90004:
                    BioLogger.log(Log.INFO, "biometric_is_open", "生物识别 - 是否已开通：未开通，硬件或系统不可用");
                    repository.resetOpenStatus();
                    callback.onError(90004, "biometric hardware unavailable");
                    break;
                case 90005:
                    BioLogger.log(Log.INFO, "biometric_is_open", "生物识别 - 是否已开通：未开通，硬件或系统未开通");
                    repository.resetOpenStatus();
                    callback.onError(90005, "biometric none enrolled");
                    break;
                default:
                    BioLogger.log(Log.WARN, "biometric_is_open", "生物识别 - 是否已开通：未开通，未知错误");
                    repository.resetOpenStatus();
                    callback.onError(90000, "biometric unknown error");
                    break;
            }
        } else {
            // Below API 23 the key checks are skipped, so a zero status alone is reported as
            // locally opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String userId = getUserId();
                try {
                    // A missing private key counts as not opened and is reported as a success with
                    // isOpened false.
                    if (BiometricKeyManager.getPrivateKey(userId) == null) {
                        BioLogger.log(Log.WARN, "biometric_system", "生物识别 - 是否已开通：private key is null");
                        BioLogger.log(Log.WARN, "biometric_system", "生物识别 - 本地未开通.");
                        repository.resetOpenStatus();
                        IsOpenedResult isOpenedResult = new IsOpenedResult();
                        isOpenedResult.isOpened = false;
                        callback.onSuccess(isOpenedResult);
                        return;
                    } else {
                        // The signature is built only to test the key and its return value is
                        // discarded; a key that no longer works throws InvalidKeyException into
                        // the catch below.
                        BiometricSignatureUtils.createSignature(userId);
                    }
                } catch (InvalidKeyException e) {
                    // The stored key no longer works, so it is dropped and the caller is told the biometric info changed.
                    BioLogger.log(Log.WARN, "biometric_system", "生物识别 - 是否已开通：生物信息已变更");
                    BiometricKeyManager.deleteKey(userId);
                    repository.resetOpenStatus();
                    callback.onError(90006, "biometric info is changed");
                    return;
                }
            }
            BioLogger.log(Log.INFO, "biometric_is_open", "生物识别 - 是否已开通：本地可以使用生物识别");
            IsOpenedResult isOpenedResult = new IsOpenedResult();
            isOpenedResult.isOpened = true;
            callback.onSuccess(isOpenedResult);
        }
    }

    /**
     * Copies the backend's isOpened flag into an IsOpenedResult. On failure the message is passed
     * on, but the code becomes 90000, so the backend's own code appears only in analytics and the
     * log.
     */
    public final void queryRemoteOpenStatus(final @NonNull ICallback<IsOpenedResult> callback) {
        repository.getBiometricInfo(new ResultCallback<GetBiometricInfoResult>() {
            @Override
            public void onSuccess(GetBiometricInfoResult result) {
                IsOpenedResult isOpenedResult = new IsOpenedResult();
                isOpenedResult.isOpened = result.isOpened;
                BioLogger.log(Log.INFO, "biometric_is_open", String.format("生物识别 - 是否已开通：后台请求成功，%s", isOpenedResult.isOpened ? "开通" : "未开通"));
                callback.onSuccess(isOpenedResult);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AuthAnalytics.reportWithBizCode("is_biometric_open", 204004, "check remote open fail", errorCode, errorMsg);
                BioLogger.log(Log.WARN, "biometric_is_open", String.format("生物识别 - 是否已开通：未开通，后台请求失败，error code: %d, error msg: %s", errorCode, errorMsg));
                callback.onError(90000, errorMsg);
            }
        });
    }

    /**
     * Runs the local check, shows the prompt in style context 1, signs the current time with the
     * returned Signature, and then sends the signature, secureToken and time to the backend. Not
     * opened gives 90002 and an empty user id gives 90001. Local-check, prompt and backend errors
     * keep their own codes.
     */
    public void verify(final @NonNull Activity activity, final @NonNull String secureToken, final @NonNull ICallback<VerifyBioResult> callback) {
        checkLocalOpened(new ICallback<IsOpenedResult>() {
            @Override
            public void onSuccess(IsOpenedResult result) {
                if(!result.isOpened){
                    AuthAnalytics.reportSimple("verify", 200012, "check biometric not open");
                    callback.onError(90002, "biometric not open.");
                }else {
                    final String userId = getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        BioLogger.log(Log.WARN, "biometric_verify", "生物识别 - 校验：校验失败，非法参数，user id为空");
                        callback.onError(90001, "user id is empty");
                        return;
                    }
                    VerifyDialogStyleBean verifyDialogStyleBean = createVerifyStyle(1);
                    BiometricSdk.getInstance().authenticate(activity, verifyDialogStyleBean, userId, new BiometricVerifyListener() {
                        @Override
                        public void onVerifySuccess(Signature signature) {
                            BioLogger.log(Log.INFO, "biometric_verify", "生物识别 - 校验：本地校验成功");
                            // This single timeStamp is both signed and passed to verifyBiometric,
                            // so the two always carry the same value.
                            long timeStamp = System.currentTimeMillis();
                            String signatureSigned = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                signatureSigned = BiometricSignatureUtils.signTimestamp(signature, timeStamp);
                            }
                            // Below API 23 signatureSigned stays null, so this check also stops
                            // older devices with 90000 before any backend call.
                            if (TextUtils.isEmpty(signatureSigned)) {
                                BioLogger.log(Log.WARN, "biometric_verify", "生物识别 - 校验：校验失败，非法参数，signatureSigned 为空");
                                callback.onError(90000, "signature sign error");
                                return;
                            }
                            repository.verifyBiometric(signatureSigned, secureToken, timeStamp, new ResultCallback<VerifyBioResult>() {
                                @Override
                                public void onSuccess(VerifyBioResult result) {
                                    BioLogger.log(Log.INFO, "biometric_verify", "生物识别 - 校验：后台请求校验成功，校验成功");
                                    callback.onSuccess(result);
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    AuthAnalytics.reportWithBizCode("verify", 200014, "remote verify bio fail", errorCode, errorMsg);
                                    BioLogger.log(Log.WARN, "biometric_verify", "生物识别 - 校验：后台请求校验失败，校验校验失败");
                                    callback.onError(errorCode, errorMsg);
                                }
                            });

                        }

                        @Override
                        public void onVerifyError(int errorCode, String errorMsg) {
                            AuthAnalytics.reportWithBizCode("verify", 200013, "local verify bio fail", errorCode, errorMsg);
                            // The switch only chooses the log line. Every prompt error, including
                            // 90008 and 90009, reaches the caller unchanged.
                            switch (errorCode) {
                                case 90008:
                                    BioLogger.log(Log.INFO, "biometric_verify", "生物识别 - 校验：用户取消校验");
                                    break;
                                case 90009:
                                    BioLogger.log(Log.INFO, "biometric_verify", "生物识别 - 校验：用户选择降级处理");
                                    break;
                                case 90007:
                                    BioLogger.log(Log.WARN, "biometric_verify", "生物识别 - 校验：本地校验失败");
                                    break;
                                default:
                                    BioLogger.log(Log.WARN, "biometric_verify", String.format("生物识别 - 校验：本地校验错误，error code: %d, error msg: %s", errorCode, errorMsg));
                                    break;
                            }
                            callback.onError(errorCode, errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                AuthAnalytics.reportWithBizCode("verify", 200011, "check biometric open fail", code, message);
                callback.onError(code, message);
            }
        });
    }

    /**
     * Stores the callback in guideCallback and starts BiometricGuideActivity with secureToken
     * under the extra "key_secure_token". This method itself never invokes the callback.
     */
    public void openGuide(Activity activity, String secureToken, ICallback<Void> callback) {
        this.guideCallback = callback;

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(),BiometricGuideActivity.class);
        intent.putExtra("key_secure_token", secureToken);
        activity.startActivity(intent);
    }

    /**
     * On API 23 and later, key creation runs asynchronously, and OpenKeyCallback takes over both
     * the dialog and the callback from here on.
     */
    public void open(Activity activity, String secureToken, ResultCallback<OpenResult> callback) {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            BioLogger.log(Log.WARN, "biometric_open", "生物识别 - 开通生物识别：开通失败，非法参数，user id为空");
            callback.onError(90001, "user id is empty");
            return;
        }

        Dialog dialog = OperationDialogHelper.createDialog(activity, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            BiometricKeyManager.createKeyAsync(userId, new OpenKeyCallback(this, callback, dialog, activity, secureToken));
        } else {
            OperationDialogHelper.dismissDialog(dialog);
            // Key creation needs API 23, so older devices get 90003, the same code
            // checkLocalOpened uses for no hardware.
            callback.onError(90003, "biometric no hardware");
        }
    }

    /**
     * Deletes the local key and reports success before the backend is told, so the device reads as
     * not opened locally whatever the backend answers. A null callback throws at once.
     */
    public void close(ICallback<CloseResult> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Error : call back is null");
        }
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            BioLogger.log(Log.WARN, "biometric_close", "生物识别 - 关闭生物识别：关闭失败，非法参数，user id为空");
            callback.onError(90001, "user id is empty");
            return;
        }
        BiometricKeyManager.deleteKey(userId);
        BioLogger.log(Log.INFO, "biometric_close", "生物识别 - 关闭生物识别：关闭成功");
        CloseResult closeResult = new CloseResult();
        callback.onSuccess(closeResult);

        // The caller already got its result; the backend outcome is only logged.
        repository.closeBiometric(new ResultCallback<CloseResult>() {
            @Override
            public void onSuccess(CloseResult result) {
                BioLogger.log(Log.INFO, "biometric_close", "生物识别 - 关闭生物识别：后台请求成功");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                BioLogger.log(Log.WARN, "biometric_close", "生物识别 - 关闭生物识别：后台请求失败");
            }
        });
    }

    /**
     * Returns the SDK's type unchanged. Values 0, 1 and 2 get a log line; any other value is
     * returned without one.
     */
    @BiometricType
    public int getBiometricType() {
        int type = BiometricSdk.getInstance().getBiometricType();
        switch (type) {
            case 1:
                BioLogger.log(Log.INFO, "biometric_get_type", "生物识别 - 获取设备支持的生物识别类型：指纹识别");
                break;
            case 2:
                BioLogger.log(Log.INFO, "biometric_get_type", "生物识别 - 获取设备支持的生物识别类型：生物识别");
                break;
            case 0:
                BioLogger.log(Log.INFO, "biometric_get_type", "生物识别 - 获取设备支持的生物识别类型：不支持");
                break;
        }
        return type;
    }

    /**
     * Taken from the SDK user info module's name. open, close, verify and OpenKeyCallback treat an
     * empty value as error 90001, while checkLocalOpened uses it without that check.
     */
    public final String getUserId() {
        return SdkEnv.getUserInfoModule().getName();
    }

    /**
     * verify passes 1 and the open flow passes 2. Each call reads and logs the biometric type
     * again through getBiometricType.
     */
    public final VerifyDialogStyleBean createVerifyStyle(@BiometricContextType int authContext) {
        VerifyDialogStyleBean verifyDialogStyleBean = new VerifyDialogStyleBean();
        verifyDialogStyleBean.authContextType = authContext;
        verifyDialogStyleBean.biometricType = getBiometricType();
        return verifyDialogStyleBean;
    }
}
