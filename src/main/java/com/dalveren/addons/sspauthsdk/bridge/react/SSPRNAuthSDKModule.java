/*
 * Exposes AuthService password and biometric flows to JavaScript as the module SSPRNAuthSDK. Each
 * method logs its call, wraps the promise in a PromiseResolver and, when the flow needs one, looks
 * up the current activity first; a null activity resolves straight away with error("activity is
 * null"). Provider callbacks map onSuccess to success(result) and onFailed to failure(code,
 * message), so in this file every outcome reaches JavaScript through resolve, never reject. The
 * reactTag argument is only logged. Only verifyFlow moves its work onto the main thread, through
 * the shared main-looper Handler.
 */
package com.dalveren.addons.sspauthsdk.bridge.react;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.addons.sspauthsdk.proto.BiometricType;
import com.dalveren.addons.sspauthsdk.proto.ResponseCallback;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.DataResponse;
import com.dalveren.dalnezo.auth.auth.model.param.BiometricGuideInfo;
import com.dalveren.dalnezo.auth.auth.model.param.ChangePasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyInfo;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo;
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.GuideResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult;

import auth.bridge.AuthService;

import app.bridge.JsonBridge;

import static authresponse.ResponseHelper.error;
import static authresponse.ResponseHelper.failure;
import static authresponse.ResponseHelper.success;

@ReactModule(name = SSPRNAuthSDKModule.NAME)
public class SSPRNAuthSDKModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SSPRNAuthSDK";
    /**
     * Used only as the Log.d tag; it has the same text as NAME but is a separate constant.
     */
    private static final String TAG = "SSPRNAuthSDK";
    /**
     * The single AuthService that every flow delegates to; it is injected through the constructor
     * and never replaced.
     */
    private final AuthService mProvider;
    /**
     * Bound to the main looper when the module is built, so runnables posted from any thread run
     * on the main thread; runOnMainThread is its only user.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SSPRNAuthSDKModule(@NonNull ReactApplicationContext reactContext,
                              @NonNull AuthService provider) {
        super(reactContext);
        this.mProvider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void changePasswordFlow(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "changePasswordFlow: reactTag = " + reactTag);
        // The resolver is created before the activity check so the null-activity branch and the
        // asynchronous callbacks settle the same promise; being effectively final lets the
        // anonymous callback capture it.
        PromiseResolver<DataResponse<ChangePasswordResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            mProvider.changePassword2(activity, new ResponseCallback<ChangePasswordResult>() {
                @Override
                public void onSuccess(ChangePasswordResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    // The provider's numeric code and message are passed on unchanged inside the
                    // failure response.
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void closeBiometric(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "closeBiometric: reactTag = " + reactTag);
        PromiseResolver<DataResponse<CloseResult>> resolver = new PromiseResolver<>(promise);
        // No activity is needed here, so closeBiometric calls the provider directly and has no
        // null-activity branch.
        mProvider.closeBiometric2(new ResponseCallback<CloseResult>() {
            @Override
            public void onSuccess(CloseResult result) {
                resolver.resolve(success(result));
            }

            @Override
            public void onFailed(int i, String s) {
                resolver.resolve(failure(i, s));
            }
        });
    }

    @ReactMethod
    public void forgetPasswordFlow(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "forgetPasswordFlow: reactTag = " + reactTag);
        PromiseResolver<DataResponse<ForgetPasswordResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            mProvider.forgetPassword2(activity, new ResponseCallback<ForgetPasswordResult>() {
                @Override
                public void onSuccess(ForgetPasswordResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void getBiometricType(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "getBiometricType: reactTag = " + reactTag);
        PromiseResolver<DataResponse<BiometricType>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            BiometricType biometricType = new BiometricType();
            // This is the one synchronous query: the value returned by getBiometricState is copied
            // into a new BiometricType and resolved at once, with no callback and no failure path.
            biometricType.biometricType = mProvider.getBiometricState(activity);
            resolver.resolve(success(biometricType));
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void guideToOpenBiometricFlow(int reactTag, String guideInfo, @NonNull Promise promise) {
        Log.d(TAG, "guideToOpenBiometricFlow: reactTag = " + reactTag + ", guideInfo = " + guideInfo);
        PromiseResolver<DataResponse<GuideResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            BiometricGuideInfo biometricGuideInfo = JsonBridge.codec.fromJson(guideInfo, BiometricGuideInfo.class);
            // When decoding yields null, the guide still opens with a default-constructed
            // BiometricGuideInfo instead of resolving an error.
            if (biometricGuideInfo == null) {
                biometricGuideInfo = new BiometricGuideInfo();
            }
            mProvider.showBiometricGuide(activity, biometricGuideInfo, new ResponseCallback<GuideResult>() {
                @Override
                public void onSuccess(GuideResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void isBiometricOpen(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "isBiometricOpen: reactTag = " + reactTag);
        PromiseResolver<DataResponse<IsOpenedResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            mProvider.isBiometricOpened(activity, new ResponseCallback<IsOpenedResult>() {
                @Override
                public void onSuccess(IsOpenedResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void isPasswordSet(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "isPasswordSet: reactTag = " + reactTag);
        PromiseResolver<DataResponse<IsPasswordSetResult>> resolver = new PromiseResolver<>(promise);
        // Like closeBiometric, this query needs no activity and goes straight to the provider.
        mProvider.isPasswordSet2(new ResponseCallback<IsPasswordSetResult>() {
            @Override
            public void onSuccess(IsPasswordSetResult result) {
                resolver.resolve(success(result));
            }

            @Override
            public void onFailed(int i, String s) {
                resolver.resolve(failure(i, s));
            }
        });
    }

    @ReactMethod
    public void openBiometricFlow(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "openBiometricFlow: reactTag = " + reactTag);
        PromiseResolver<DataResponse<OpenResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // JavaScript passes no options for this flow; the provider always gets a freshly
            // constructed BiometricOpenInfo with its default fields.
            mProvider.enableBiometric(activity, new BiometricOpenInfo(), new ResponseCallback<OpenResult>() {
                @Override
                public void onSuccess(OpenResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void setPasswordFlow(int reactTag, @NonNull Promise promise) {
        Log.d(TAG, "setPasswordFlow: reactTag = " + reactTag);
        PromiseResolver<DataResponse<SetPasswordResult>> resolver = new PromiseResolver<>(promise);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            mProvider.setPassword2(activity, new ResponseCallback<SetPasswordResult>() {
                @Override
                public void onSuccess(SetPasswordResult result) {
                    resolver.resolve(success(result));
                }

                @Override
                public void onFailed(int i, String s) {
                    resolver.resolve(failure(i, s));
                }
            });
        } else {
            resolver.resolve(error("activity is null"));
        }
    }

    @ReactMethod
    public void verifyFlow(int reactTag, String verifyInfo, @NonNull Promise promise) {
        Log.d(TAG, "verifyFlow: reactTag = " + reactTag + ", verifyInfo: " + verifyInfo);
        PromiseResolver<DataResponse<VerifyResult>> resolver = new PromiseResolver<>(promise);
        // Unlike the other flows, the activity lookup, the JSON decode and verify2 all run later
        // in a task posted to the main looper. The method returns before any of them happen, and
        // the activity is read when the task runs, not when the call arrives.
        runOnMainThread(() -> {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                // Decoding happens inside the posted task, so it runs on the main thread after the
                // activity check rather than on the bridge thread.
                VerifyInfo v_info = JsonBridge.codec.fromJson(verifyInfo, VerifyInfo.class);
                mProvider.verify2(activity, v_info, new ResponseCallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult result) {
                        resolver.resolve(success(result));
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        resolver.resolve(failure(i, s));
                    }
                });
            } else {
                resolver.resolve(error("activity is null"));
            }
        });
    }

    private void runOnMainThread(Runnable r) {
        // Handler.post always queues the task, even when the caller is already on the main thread,
        // so the runnable runs only after the current message has finished.
        mHandler.post(r);
    }
}
