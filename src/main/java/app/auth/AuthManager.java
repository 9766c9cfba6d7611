/*
 * Coordinates PIN and biometric authentication, with callback-based entry points that chain
 * checks, dialogs and verification steps into one reported result. Most entry points query
 * AuthCallbackHolder or BiometricAuthManager, map raw error codes through ErrorMessages, and pass
 * either data or a code and message to the caller's ICallback. verify is the hub: it runs a
 * precheck, chooses biometric or PIN from the available methods that were also requested, and
 * falls back to PIN on a set of biometric errors. changePassword and openBiometric both call
 * verify to get a secure token. The volatile opening flag is the only shared state; it blocks
 * overlapping openBiometric runs and is cleared on each terminal path of OpenBiometricFlow.
 */
package app.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.dalnezo.auth.auth.model.bean.AuthVerifyBean;
import com.dalveren.dalnezo.auth.auth.model.param.BiometricGuideInfo;
import com.dalveren.dalnezo.auth.auth.model.param.ChangePasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyInfo;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyResult;
import com.dalveren.dalnezo.auth.auth.model.type.AuthErrorCode;
import com.dalveren.dalnezo.auth.auth.model.type.AuthMethodType;
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo;
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.VerifyBioResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.GuideResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;
import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType;
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult;
import com.dalveren.dalnezo.auth.password.model.param.VerifyPinResult;
import com.dalveren.dalnezo.auth.password.model.param.changePinPreCheckResponse;
import com.dalveren.dalnezo.auth.password.model.type.PasswordErrorCode;

import java.util.ArrayList;
import java.util.List;

import analytics.AuthAnalytics;
import logging.BioLogger;
import app.biometric.BiometricAuthManager;
import app.biometric.ResultCallback;
import callback.PrecheckCallback;
import app.dialog2.CommonDialog2;
import app.auth2.ErrorMessages;
import app.log5.SppLog;
import app.password2.PasswordCore;
import manager.AuthCallbackHolder;
import precheck.PrecheckRequester;
import app.sdk.util.OperationDialogHelper;
import app.sdk.util.ResourceUtil;
import app.sdk.util.UiExecutor;
import com.dalveren.foody.driver.id.R;

/**
 * Callers use the single instance from getInstance. Each flow keeps its state in per-call callback
 * objects rather than in fields, so opening is the only field shared between calls.
 */
public class AuthManager {

    /**
     * True from the moment openBiometric passes its guard until its flow delivers a result or an
     * error. It is volatile, so a write made on a callback thread is seen by the next caller on
     * any thread.
     */
    public volatile boolean opening = false;

    public AuthManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which happens
     * on the first getInstance call rather than when AuthManager itself is loaded.
     */
    public static final class SingletonHolder {
        public static final AuthManager INSTANCE = new AuthManager();
    }

    public static AuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reset() {
    }

    /**
     * 对一些常见错误显示对应处理弹框
     */
    public final void handleError(Activity activity, @AuthErrorCode int errorCode, String errorMsg, String scenario, ICallback<?> callback) {
        // Codes 7 and 4, and any code not listed, go straight to onError with the message
        // ErrorMessages gives for that code. Codes 5 and 6 first show an exception screen, and
        // once that screen reports back they still end in onError with the same code.
        switch (errorCode) {
        case 7:
            callback.onError(7, ErrorMessages.getMessage(7));
            break;
        case 4:
            callback.onError(4, ErrorMessages.getMessage(4));
            break;
        case 5:
            // exceptionType 2 is paired with code 5 here, and type 1 with code 6 below. The
            // scenario is copied only when it is non-empty, so callers passing "" or null leave
            // bean.scenario unset.
            ExceptionBean bean = new ExceptionBean();
            bean.exceptionType = 2;
            bean.errorCode = errorCode;
            bean.info = errorMsg;
            if (!TextUtils.isEmpty(scenario)) {
                bean.scenario = scenario;
            }
            // Both outcomes of the screen map to code 5, so completing or dismissing it does not
            // change what the caller is told.
            AuthCallbackHolder.getInstance().showException(activity, bean, new ICallback<Object>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(5, ErrorMessages.getMessage(5));
                }

                @Override
                public void onSuccess(Object data) {
                    callback.onError(5, ErrorMessages.getMessage(5));
                }
            });
            break;
        case 6:
            // Unlike the code-5 branch, no scenario is attached to this bean, whatever the caller
            // passed.
            ExceptionBean foreverBean = new ExceptionBean();
            foreverBean.errorCode = errorCode;
            foreverBean.exceptionType = 1;
            foreverBean.info = errorMsg;
            AuthCallbackHolder.getInstance().showException(activity, foreverBean, new ICallback<Object>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(6, ErrorMessages.getMessage(6));
                }

                @Override
                public void onSuccess(Object data) {
                    callback.onError(6, ErrorMessages.getMessage(6));
                }
            });
            break;
        default:
            callback.onError(errorCode, ErrorMessages.getMessage(errorCode));
            break;
        }
    }

    /**
     * 更改 PIN
     */
    public void changePassword(final Activity activity, final ICallback<ChangePasswordResult> callback) {

        // Uses a fresh PasswordCore for each call. The steps run in order: precheck, then PIN
        // verification to obtain a secure token, then setPin with that token.
        PasswordCore passwordCore = new PasswordCore();

        // The operation dialog is shown before the asynchronous precheck starts.
        OperationDialogHelper.showDialog(activity, false);
        passwordCore.changePinPreCheck(activity, new ResultCallback<changePinPreCheckResponse>() {
            @Override
            public void onSuccess(changePinPreCheckResponse data) {

                // Only method 1 is requested. VerifyFlow's retainAll removes 2 from the available
                // list, so changing the PIN always goes through PIN entry, even when biometrics
                // are enabled.
                final VerifyInfo verifyInfo = new VerifyInfo();
                List<Integer> list = new ArrayList<>();
                list.add(1);
                verifyInfo.authMethods = list;
                // With an empty scenario, a code-5 exception screen raised by verify's precheck
                // carries no scenario.
                verifyInfo.scenario = "";

                verify(activity, verifyInfo, new ICallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult data) {
                        // The token from verify authorises setPin. This path passes 2 as the mode,
                        // whereas the set-PIN paths in setPassword and VerifyFlow pass 1 with a
                        // null token.
                        String secureToken = data.secureToken;
                        AuthCallbackHolder.getInstance().setPin(activity, 2, secureToken, null, new ICallback<Void>() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // setPin errors are mapped through toChangePinError before
                                // reaching the caller. Success returns an empty
                                // ChangePasswordResult.
                                AuthAnalytics.reportWithBizCode("change_pin", 202004, "set pin error", errorCode, errorMessage);
                                int errCode = ErrorMessages.toChangePinError(errorCode);
                                callback.onError(errCode, ErrorMessages.getMessage(errCode));
                            }

                            @Override
                            public void onSuccess(Void data) {
                                callback.onSuccess(new ChangePasswordResult());
                            }

                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Verify errors are passed to the caller unchanged; they do not go through
                        // toChangePinError like the precheck and setPin errors do.
                        AuthAnalytics.reportWithBizCode("change_pin", 202003, "verify pin error", errorCode, errorMsg);
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(@PasswordErrorCode int errorCode, String errorMsg) {

                // Precheck failures are mapped first and then passed to handleError, so a mapped
                // code of 5 or 6 shows the exception screen. The empty scenario means that screen
                // gets no scenario.
                AuthAnalytics.reportWithBizCode("change_pin", 202002, "pin PreCheck error", errorCode, errorMsg);
                final int errCode = ErrorMessages.toChangePinError(errorCode);
                handleError(activity, errCode, errorMsg, "", callback);
            }
        });
    }

    /**
     * 忘记 PIN
     */
    public void forgetPassword(final Activity activity, final ICallback<ForgetPasswordResult> callback) {
        // Success data is forwarded unchanged. Only the error path adds mapping and handleError.
        AuthCallbackHolder.getInstance().forgetPassword(activity, new ICallback<ForgetPasswordResult>() {
            @Override
            public void onSuccess(ForgetPasswordResult data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error is mapped through toDrariNoError and then passed to handleError with a
                // null scenario, so any exception screen it opens has no scenario.
                final int errCode = ErrorMessages.toDrariNoError(errorCode);
                handleError(activity, errCode, errorMsg, null, callback);
            }
        });
    }

    /**
     * 引导启用生物认证。
     * 1. 如果用户没有设置PIN，提示未设置 PIN
     * 2. 如果已已开启生物认证，将提示已经开启了生物认证
     * 3. 正常情况下，提示用户开启生物认证
     *
     * @param info 引导的提示信息
     * @param callback 回调
     */
    public void guideBiometric(final Activity activity, final BiometricGuideInfo info, final ICallback<GuideResult> callback) {
        // A null info is replaced by a new BiometricGuideInfo, so startGuide can read
        // guide.secureToken without a null check. That token is whatever the default constructor
        // leaves.
        final BiometricGuideInfo guideInfo;
        if (null == info) {
            guideInfo = new BiometricGuideInfo();
        } else {
            guideInfo = info;
        }

        // The order matters: PIN existence is checked first, then biometric state. The guide opens
        // only when a PIN exists and biometrics are not already on. A missing PIN reports 4 and an
        // already-open state reports 10, both without any UI here.
        AuthCallbackHolder.getInstance().checkPinExist(new ICallback<IsPasswordSetResult>() {
            @Override
            public void onSuccess(IsPasswordSetResult data) {
                if (!data.isSet) {
                    callback.onError(4, ErrorMessages.getMessage(4));
                } else {

                    BiometricAuthManager.getShared().checkOpened(new ICallback<IsOpenedResult>() {
                        @Override
                        public void onSuccess(IsOpenedResult data) {
                            if (data.isOpened) {
                                callback.onError(10, ErrorMessages.getMessage(10));
                            } else {
                                startGuide(guideInfo);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // From checkOpened, errors 90004 and 90005 are treated like "not
                            // opened" and still start the guide. Every other check error is mapped
                            // through toBiometricCheckError and ends the flow.
                            switch (errorCode) {
                            case 90004:
                            case 90005:
                                startGuide(guideInfo);
                                break;
                            default:
                                final int errCode = ErrorMessages.toBiometricCheckError(errorCode);
                                callback.onError(errCode, ErrorMessages.getMessage(errCode));
                                break;
                            }
                        }

                        // Used by both the not-opened path and the 90004/90005 path. openGuide's
                        // error code is forwarded unmapped, and success is wrapped in an empty
                        // GuideResult.
                        private void startGuide(@NonNull BiometricGuideInfo guide) {
                            BiometricAuthManager.getShared().openGuide(activity, guide.secureToken, new ICallback<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    callback.onSuccess(new GuideResult());
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    callback.onError(errorCode, errorMsg);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // PIN-check failures use toPinCheckError, the same mapping isPasswordSet applies.
                final int errCode = ErrorMessages.toPinCheckError(errorCode);
                callback.onError(errCode, ErrorMessages.getMessage(errCode));
            }
        });
    }

    /**
     * 开启生物认证。
     * 1. 如果已经开启了生物认证，SDK会通知已经开启了生物认证
     * 2. 如果没有传入secure token，将先通过PIN验证
     * 3. 如果传入了secure token，将直接开启生物认证
     *
     * @param activity [non-null]
     * @param info [non-null] 启用生物认证的信息
     * @param callback [non-null] 回调
     */
    public void openBiometric(@NonNull final Activity activity, @NonNull final BiometricOpenInfo info, @NonNull final ICallback<OpenResult> callback) {
        // Rejects a call made while an earlier open flow is still marked in progress. This call's
        // callback is not invoked.
        if (opening) {
            BioLogger.log(5, "biometric_open", "open Biometric is not finished");
            opening = false;
            return;
        }
        // The flag is set before the null checks, so each early return below clears it again.
        // Without that, every later openBiometric call would be rejected by the guard above.
        opening = true;
        if (null == info) {
            AuthAnalytics.reportSimple("open_biometric", 205002, "info is null");
            callback.onError(2, ErrorMessages.getMessage(2));
            opening = false;
            return;
        }
        if (null == activity) {
            AuthAnalytics.reportSimple("open_biometric", 205002, "activity is null");
            callback.onError(2, ErrorMessages.getMessage(2));
            opening = false;
            return;
        }
        // From here the flag belongs to OpenBiometricFlow, which clears it wherever it delivers a
        // final result or error.
        BiometricAuthManager.getShared().checkOpened(new OpenBiometricFlow(this, callback, info, activity));
    }

    /**
     * Carries one openBiometric call's arguments through the asynchronous chain: checkOpened, an
     * optional PIN verify, then BiometricAuthManager.open. Each terminal branch notifies the
     * caller and clears authManager.opening together.
     */
    private static class OpenBiometricFlow implements ICallback<IsOpenedResult> {

        @NonNull
        private final AuthManager authManager;
        @NonNull
        private final ICallback<OpenResult> callback;
        @NonNull
        private final BiometricOpenInfo info;
        @NonNull
        private final Activity activity;

        OpenBiometricFlow(@NonNull AuthManager authManager,
                          @NonNull ICallback<OpenResult> callback,
                          @NonNull BiometricOpenInfo info,
                          @NonNull Activity activity) {
            this.authManager = authManager;
            this.callback = callback;
            this.info = info;
            this.activity = activity;
        }

        @Override
        public void onSuccess(IsOpenedResult data) {
            // If biometrics are already open, the flow reports 10 and ends. Otherwise the token
            // decides the route: a null or "" secureToken goes through PIN verification first, and
            // a non-empty token opens directly.
            if (data.isOpened) {
                AuthAnalytics.reportSimple("open_biometric", 205004, "biometric already opened");
                callback.onError(10, ErrorMessages.getMessage(10));
                authManager.opening = false;
            } else {
                if (TextUtils.isEmpty(info.secureToken)) {
                    openWithPin();
                } else {
                    openWithSecureToken(info.secureToken);
                }
            }

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            AuthAnalytics.reportWithBizCode("open_biometric", 205003, "check isBiometricOpen fail", errorCode, errorMsg);
            // Check error 90006 is not fatal; the flow then proceeds exactly as if biometrics were
            // off. Any other code is mapped through toBiometricCheckError and ends the flow, with
            // the analytics event above reported in both cases.
            if (errorCode == 90006) {

                if (TextUtils.isEmpty(info.secureToken)) {
                    openWithPin();
                } else {
                    openWithSecureToken(info.secureToken);
                }
            } else {
                int errCode = ErrorMessages.toBiometricCheckError(errorCode);
                callback.onError(errCode, ErrorMessages.getMessage(errCode));
                authManager.opening = false;
            }
        }

        /**
         * This is the final step for both routes. The result callback holds this flow so it can
         * reach the caller and clear opening.
         */
        private void openWithSecureToken(String secureToken) {
            AuthAnalytics.trackBiometricsValidation("");
            BiometricAuthManager.getShared().open(activity, secureToken, new OpenBiometricResultCallback(this));
        }

        /**
         * Requests only method 1 with an empty scenario, so the token passed on comes from PIN
         * entry rather than from biometrics.
         */
        private void openWithPin() {
            final VerifyInfo verifyInfo = new VerifyInfo();
            verifyInfo.scenario = "";
            List<Integer> list = new ArrayList<>();
            list.add(1);
            verifyInfo.authMethods = list;
            AuthManager.getInstance().verify(activity, verifyInfo, new OpenVerifyPinCallback(this));
        }

        /**
         * On success, feeds the PIN-derived token into openWithSecureToken, and opening stays set
         * because the flow continues. On failure, forwards verify's code unchanged and clears
         * opening.
         */
        private static class OpenVerifyPinCallback implements ICallback<VerifyResult> {

            @NonNull
            private final OpenBiometricFlow flow;

            private OpenVerifyPinCallback(@NonNull OpenBiometricFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onSuccess(VerifyResult data) {
                flow.openWithSecureToken(data.secureToken);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AuthAnalytics.reportWithBizCode("open_biometric", 205005, "open biometric verify pin fail", errorCode, errorMsg);
                flow.callback.onError(errorCode, errorMsg);
                flow.authManager.opening = false;
            }

        }

        /**
         * Terminal callback of the open flow. Success passes OpenResult through; errors are mapped
         * through toOpenBiometricError for the caller, while the analytics result records the raw
         * code.
         */
        private static class OpenBiometricResultCallback implements ResultCallback<OpenResult> {

            @NonNull
            private final OpenBiometricFlow flow;

            private OpenBiometricResultCallback(@NonNull OpenBiometricFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onSuccess(OpenResult data) {
                // The caller is notified before opening is cleared. An openBiometric call made
                // synchronously inside this callback therefore still sees the flag set.
                flow.callback.onSuccess(data);
                flow.authManager.opening = false;
                AuthAnalytics.trackBiometricsResult("", 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                final int errCode = ErrorMessages.toOpenBiometricError(errorCode);
                flow.callback.onError(errCode, ErrorMessages.getMessage(errCode));
                flow.authManager.opening = false;
                AuthAnalytics.trackBiometricsResult("", errorCode, errorMsg);
            }
        }

    }

    /**
     * 关闭生物认证
     */
    public void closeBiometric(@NonNull final ICallback<CloseResult> callback) {
        // The caller's callback goes straight to BiometricAuthManager, so close errors arrive
        // without the ErrorMessages mapping the other entry points apply.
        BiometricAuthManager.getShared().close(callback);
    }

    /**
     * 生物认证是否已经开启
     */
    public void isBiometricOpened(@NonNull final ICallback<IsOpenedResult> callback) {
        // Success data is passed through. Errors use toBiometricCheckError, the same mapping as
        // guideBiometric and OpenBiometricFlow.
        BiometricAuthManager.getShared().checkOpened(new ICallback<IsOpenedResult>() {
            @Override
            public void onSuccess(IsOpenedResult data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                final int errCode = ErrorMessages.toBiometricCheckError(errorCode);
                callback.onError(errCode, ErrorMessages.getMessage(errCode));
            }
        });
    }

    /**
     * 获取设备生物认证类型
     */
    @BiometricType
    public int getBiometricType() {
        // Synchronous, unlike the other queries here; the value comes straight from
        // BiometricAuthManager.
        return BiometricAuthManager.getShared().getBiometricType();
    }

    /**
     * PIN 是否已经设置
     */
    public void isPasswordSet(final ICallback<IsPasswordSetResult> callback) {
        // This is the same existence check guideBiometric and setPassword start with. Only errors
        // are translated, through toPinCheckError.
        AuthCallbackHolder.getInstance().checkPinExist(new ICallback<IsPasswordSetResult>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                final int errCode = ErrorMessages.toPinCheckError(errorCode);
                callback.onError(errCode, ErrorMessages.getMessage(errCode));
            }

            @Override
            public void onSuccess(IsPasswordSetResult data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * 设置 PIN
     */
    public void setPassword(final Activity activity, final ICallback<SetPasswordResult> callback) {
        // Refuses with code 3 when a PIN already exists, so this entry point never replaces a PIN.
        // Otherwise it opens setPin in mode 1 with no token.
        AuthCallbackHolder.getInstance().checkPinExist(new ICallback<IsPasswordSetResult>() {
            @Override
            public void onSuccess(IsPasswordSetResult data) {
                if (data.isSet) {
                    AuthAnalytics.reportSimple("set_pin", 201003, "pin exists");
                    callback.onError(3, ErrorMessages.getMessage(3));
                } else {
                    AuthCallbackHolder.getInstance().setPin(activity, 1, null, null, new ICallback<Void>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // setPin error 17 is reported as 6 instead of going through
                            // toSetPinError. VerifyFlow's set-PIN dialog applies the same rule.
                            if (errorCode == 17) {
                                callback.onError(6, ErrorMessages.getMessage(6));
                            } else {
                                final int errCode = ErrorMessages.toSetPinError(errorCode);
                                callback.onError(errCode, ErrorMessages.getMessage(errCode));
                            }
                        }

                        @Override
                        public void onSuccess(Void data) {
                            callback.onSuccess(new SetPasswordResult());
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                // A failed existence check is mapped through toSetPinError here, not
                // toPinCheckError as in isPasswordSet.
                AuthAnalytics.reportWithBizCode("set_pin", 201002, "check pin exists error", errorCode, errorMsg);
                final int errCode = ErrorMessages.toSetPinError(errorCode);
                callback.onError(errCode, ErrorMessages.getMessage(errCode));
            }
        });
    }

    /**
     * 验证生物认证或者PIN
     */
    public void verify(final Activity activity, final VerifyInfo verifyInfo, final ICallback<VerifyResult> callback) {
        // A null callback throws because every other failure is reported through it. A null
        // activity, a null verifyInfo and empty authMethods each give code 2 instead, checked in
        // that order.
        if (null == callback) {
            throw new IllegalArgumentException("Call back must not be null");
        }

        if (null == activity) {
            AuthAnalytics.reportSimple("verify", 200002, "activity is null");
            SppLog.warn("AuthManager", "[verifyFlow] start, activity = null");
            callback.onError(2, ErrorMessages.getMessage(2));
            return;
        }

        if (null == verifyInfo) {
            AuthAnalytics.reportSimple("verify", 200002, "VerifyInfo is null");
            SppLog.warn("AuthManager", "[verifyFlow] start, info = null");
            callback.onError(2, ErrorMessages.getMessage(2));
            return;
        }
        // Logged only after the null checks, so the string concatenation never sees a null
        // verifyInfo.
        SppLog.info("AuthManager", "[verifyFlow] start, verifyInfo = " + verifyInfo);

        if (null == verifyInfo.authMethods || verifyInfo.authMethods.isEmpty()) {
            AuthAnalytics.reportSimple("verify", 200002, "authMethods is empty");
            SppLog.warn("AuthManager", "[verifyFlow] start, authMethods is empty.");
            callback.onError(2, ErrorMessages.getMessage(2));
            return;
        }
        // Only the scenario goes into the precheck bean. The requested methods stay in VerifyFlow
        // and are applied after the precheck returns.
        final AuthVerifyBean bean = new AuthVerifyBean();
        bean.scenario = verifyInfo.scenario;
        new PrecheckRequester().precheck(activity, bean, new VerifyFlow(this, callback, verifyInfo, activity));
    }

    /**
     * State for one verify call. onPrecheckResult handles precheck failures with dialogs or
     * handleError, onSuccess picks the method, and the nested callbacks turn PIN or biometric
     * results into a VerifyResult. callback is a raw ICallback, so the VerifyResult objects built
     * below are passed without generic checks.
     */
    private static class VerifyFlow implements PrecheckCallback<AuthVerifyBean> {

        @NonNull
        private final AuthManager authManager;
        @NonNull
        private final ICallback callback;
        @NonNull
        private final VerifyInfo info;
        @NonNull
        private final Activity activity;

        private VerifyFlow(@NonNull AuthManager authManager,
                           @NonNull ICallback callback,
                           @NonNull VerifyInfo info,
                           @NonNull Activity activity) {
            this.authManager = authManager;
            this.callback = callback;
            this.info = info;
            this.activity = activity;
        }

        @Override
        public void onPrecheckResult(@AuthErrorCode int errorCode, AuthVerifyBean extraData) {
            // Code 4 offers to set a PIN. Cancel reports 7. OK opens setPin in mode 1, and after
            // it succeeds goes straight to PIN entry without running the precheck again.
            if (errorCode == 4) {
                AuthAnalytics.reportSimple("verify", 200004, "precheck - pin not set");
                new CommonDialog2.Builder(activity)
                        .setTitleRes(1)
                        .setTitle(ResourceUtil.getString(R.string.pin_not_setup_title))
                        .setMessage(ResourceUtil.getString(R.string.pin_not_setup))
                        .setCentered()
                        .setNeutralButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //用户点击了取消按钮
                                dialog.dismiss();
                                callback.onError(7, ErrorMessages.getMessage(7));
                            }
                        })
                        .setPositiveButton(ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用户点击去设置密码,
                                dialog.dismiss();
                                AuthCallbackHolder.getInstance().setPin(activity, 1, null, null, new ICallback<Void>() {
                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        // Same mapping as setPassword: 17 becomes 6, and any other
                                        // setPin error goes through toSetPinError.
                                        if (errorCode == 17) {
                                            callback.onError(6, ErrorMessages.getMessage(6));
                                        } else {
                                            final int errCode = ErrorMessages.toSetPinError(errorCode);
                                            callback.onError(errCode, ErrorMessages.getMessage(errCode));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Void data) {
                                        // The retry is posted 1000 ms later on UiExecutor instead
                                        // of running inside setPin's success callback, and it uses
                                        // method 1 directly.
                                        UiExecutor.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                retryWithMethod(VerifyFlow.this, 1);
                                            }
                                        }, 1000L);
                                    }
                                });
                            }
                        })
                        .show();
            } else if (errorCode == 5) {
                // Code 5 shows the exception screen with the precheck message. If the screen
                // succeeds, the whole verify restarts with a fresh precheck, so this branch can
                // run again; if it fails, 5 is reported.
                AuthAnalytics.reportSimple("verify", 200005, "precheck - pin temporary disable");
                ExceptionBean bean = new ExceptionBean();
                bean.exceptionType = 2;
                bean.errorCode = errorCode;
                bean.info = extraData.errorMsg;
                final String scenario = info.scenario;
                if (!TextUtils.isEmpty(scenario)) {
                    bean.scenario = scenario;
                }
                AuthCallbackHolder.getInstance().showException(activity, bean, new ICallback<Object>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.onError(5, ErrorMessages.getMessage(5));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        authManager.verify(activity, info, callback);
                    }
                });
            } else {
                // Any other precheck code goes to handleError unmapped, together with the
                // request's scenario.
                AuthAnalytics.reportWithBizCode("verify", 200006, "precheck - other error", errorCode, extraData.errorMsg);
                final String scenario = info.scenario;
                authManager.handleError(activity, errorCode, extraData.errorMsg, scenario, callback);
            }
        }

        @Override
        public void onSuccess(AuthVerifyBean data) {
            List<Integer> availableAuthMethods = data.availableAuthMethods;
            // A null or empty list from the precheck reports 1. An empty list produced by the
            // narrowing below is not rejected.
            if (null == availableAuthMethods || availableAuthMethods.isEmpty()) {
                AuthAnalytics.reportSimple("verify", 200003, "precheck availableAuthMethods is empty");
                callback.onError(1, ErrorMessages.getMessage(1));
                return;
            }

            // retainAll narrows the precheck list in place to the requested methods. Example:
            // available [1, 2] with requested [1] leaves [1] and gives PIN. Available [1, 2] with
            // requested [1, 2] keeps 2 and gives biometric. Available [2] with requested [1]
            // leaves [] and still gives PIN, because any result without 2 falls to method 1.
            availableAuthMethods.retainAll(info.authMethods);

            @AuthMethodType
            final int finalType;
            if (availableAuthMethods.contains(2)) {
                SppLog.info("AuthManager", "verify by biometric.");
                finalType = 2;
            } else {
                SppLog.info("AuthManager", "verify by PIN.");
                finalType = 1;
            }

            verifyByMethod(finalType);
        }

        /**
         * Callers here pass only 1 or 2: onSuccess picks one of them, and the set-PIN retry passes
         * 1.
         */
        private void verifyByMethod(@AuthMethodType int method) {
            switch (method) {
            case 2:
                AuthAnalytics.trackBiometricsValidation(info.scenario);
                //代表生物认证
                BiometricAuthManager.getShared().verify(activity, info.scenario, new VerifyBioCallback(this));
                break;
            case 1:
                //走 PIN 认证
                verifyByPin();
                break;
            }
        }

        /**
         * Reached for method 1, and again as the fallback from biometric errors. Each call opens a
         * new PIN entry with a new VerifyPinCallback that reports to the same caller.
         */
        private void verifyByPin() {
            AuthAnalytics.trackPinView(info.scenario);
            final String scenario = info.scenario;
            AuthCallbackHolder.getInstance().verifyPin(activity, scenario, new VerifyPinCallback(this));
        }

        /**
         * These static helpers let the nested callbacks and the delayed Runnable re-enter a given
         * flow instance.
         */
        private static void retryWithPin(VerifyFlow flow) {
            flow.verifyByPin();
        }

        private static void retryWithMethod(VerifyFlow flow, int method) {
            flow.verifyByMethod(method);
        }

        /**
         * Turns a PIN result into a VerifyResult that carries only secureToken. Errors are
         * reported after mapping through toVerifyPinError.
         */
        private static class VerifyPinCallback implements ICallback<VerifyPinResult> {

            @NonNull
            private final VerifyFlow flow;

            VerifyPinCallback(@NonNull VerifyFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onSuccess(VerifyPinResult data) {
                final VerifyResult verifyResult = new VerifyResult();
                verifyResult.secureToken = data.secureToken;
                flow.callback.onSuccess(verifyResult);
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                AuthAnalytics.reportWithBizCode("verify", 200007, "pin verify fail", errorCode, errorMsg);
                final int errCode = ErrorMessages.toVerifyPinError(errorCode);
                flow.callback.onError(errCode, ErrorMessages.getMessage(errCode));
            }

        }

        /**
         * This class is inner rather than static, so besides its flow field it also reads activity
         * and VerifyFlow.this from the enclosing flow, which is the same object verifyByMethod
         * passed in.
         */
        private class VerifyBioCallback implements ICallback<VerifyBioResult> {

            @NonNull
            private final VerifyFlow flow;

            VerifyBioCallback(@NonNull VerifyFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onSuccess(VerifyBioResult data) {
                AuthAnalytics.trackBiometricsResult(flow.info.scenario, 0, "success");
                final VerifyResult verifyResult = new VerifyResult();
                verifyResult.secureToken = data.secureToken;
                flow.callback.onSuccess(verifyResult);
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                AuthAnalytics.trackBiometricsResult(flow.info.scenario, errorCode, errorMsg);
                // Codes 90002 to 90005 and 90009 to 90012 fall back to PIN at once. 90006 shows an
                // info-changed notice and goes to PIN when OK is tapped. 90008 reports 7, and any
                // other code reports 1. The analytics result above records the raw code in every
                // case.
                switch (errorCode) {
                case 90002:
                case 90003:
                case 90004:
                case 90005:
                case 90009:
                case 90010:
                case 90011:
                case 90012:
                    AuthAnalytics.reportWithBizCode("verify", 200015, "biometric fallback", errorCode, errorMsg);
                    // fall back to pin
                    SppLog.info("AuthManager", "[VerifyPin] Biometric error <" + errorCode + " " + errorMsg + ">, Biometric fallback to pin");
                    retryWithPin(VerifyFlow.this);
                    break;
                case 90006:
                    AuthAnalytics.reportWithBizCode("verify", 200016, "biometric info changed", errorCode, errorMsg);
                    // The notice has a single button, and that button continues to PIN entry
                    // rather than reporting an error.
                    new CommonDialog2.Builder(activity)
                            .setCentered()
                            .setTitleRes(0)
                            .setTitle(activity.getString(R.string.verify_security_info_changed_title))
                            .setMessage(activity.getString(R.string.verify_security_info_changed_desc))
                            .setNeutralButtonRes(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    retryWithPin(VerifyFlow.this);
                                }
                            })
                            .show();

                    break;
                case 90008:
                    // 90008 is reported as 7, the same code the not-set dialog gives on cancel.
                    flow.callback.onError(7, ErrorMessages.getMessage(7));
                    break;
                default:
                    AuthAnalytics.reportWithBizCode("verify", 200017, "verify biometric other error", errorCode, errorMsg);
                    flow.callback.onError(1, ErrorMessages.getMessage(1));
                    break;
                }
            }
        }
    }
}
