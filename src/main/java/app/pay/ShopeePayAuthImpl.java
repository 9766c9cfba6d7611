/*
 * Implements the auth bridge service by forwarding each call to the ShopeePayManager singleton and
 * relaying its ICallback result to the caller's ResponseCallback, with onSuccess passed to
 * onSuccess and onError passed to onFailed. Every asynchronous method records an analytics enter
 * event before it starts the manager call. It records an exit event once that call finishes, using
 * the same scenario string for both events. On success the exit event carries code 0 and
 * "success"; on failure it carries the manager's error code and message. getBiometricState is the
 * only synchronous method, and it records no analytics.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import analytics.AuthAnalytics;

import auth.bridge.AuthService;

import com.dalveren.addons.sspauthsdk.proto.ResponseCallback;
import com.dalveren.dalnezo.ShopeePayManager;
import com.dalveren.dalnezo.auth.auth.model.param.BiometricGuideInfo;
import com.dalveren.dalnezo.auth.auth.model.param.ChangePasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyInfo;
import com.dalveren.dalnezo.auth.auth.model.param.VerifyResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo;
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.GuideResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult;

public class ShopeePayAuthImpl implements AuthService {

    @Override
    public void verify2(@NonNull Activity activity, VerifyInfo verifyInfo, final ResponseCallback<VerifyResult> callback) {
        // The scenario is read from the request, so verifyInfo must be non-null. A missing
        // scenario becomes an empty string, so the enter and exit events always get a non-null
        // name.
        String scenario = verifyInfo.scenario;
        if (scenario == null) scenario = "";
        AuthAnalytics.trackAuthEnter(scenario, ""); // verify接口上报scenario, in, ""
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and scenario may have been reassigned above.
        final String scenarioName = scenario;
        ShopeePayManager.get().verify(activity, verifyInfo, new ICallback<VerifyResult>() {
            @Override
            public void onSuccess(VerifyResult result) {
                // The caller is notified before the exit event is recorded. If the caller's
                // callback throws, the exit event is not sent; the same order holds in every
                // method except isBiometricOpened.
                callback.onSuccess(result);
                // verify接口上报scenario, out, success
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The manager's error code and message reach the caller unchanged and are also
                // reported as the exit event's code and reason.
                callback.onFailed(errorCode, errorMsg);
                // verify接口上报scenario, out, errorMsg
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void changePassword2(Activity activity, final ResponseCallback<ChangePasswordResult> callback) {
        // This is a fixed scenario identifier, shared by the enter and exit events of this flow so
        // both can be matched in analytics.
        String scenarioName = "26310dc9-3238-4ac0-a171-cccc07ff232c";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        ShopeePayManager.get().changePassword(activity, new ICallback<ChangePasswordResult>() {
            @Override
            public void onSuccess(ChangePasswordResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void enableBiometric(Activity activity, BiometricOpenInfo info, final ResponseCallback<OpenResult> callback) {
        // showBiometricGuide uses this same identifier, so both biometric flows report under one
        // scenario.
        String scenarioName = "c3782f07-d72a-4f58-93d0-111ff20a38ad";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        // The open request info is passed through untouched; this class adds only tracking around
        // the call.
        ShopeePayManager.get().openBiometric(activity, info, new ICallback<OpenResult>() {
            @Override
            public void onSuccess(OpenResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void isBiometricOpened(Context context, final ResponseCallback<IsOpenedResult> callback) {
        String scenarioName = "";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        // Only a Context is needed here, not an Activity, unlike the flows that show screens.
        ShopeePayManager.get().isBiometricOpen(context, new ICallback<IsOpenedResult>() {
            @Override
            public void onSuccess(IsOpenedResult result) {
                // Here the exit event is recorded before the caller is notified, so it is sent
                // even if the caller's callback throws.
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void setPassword2(Activity activity, final ResponseCallback<SetPasswordResult> callback) {
        // This flow and the ones below pass an empty scenario string to both the enter and exit
        // events.
        String scenarioName = "";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        ShopeePayManager.get().setPassword(activity, new ICallback<SetPasswordResult>() {
            @Override
            public void onSuccess(SetPasswordResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void forgetPassword2(Activity activity, final ResponseCallback<ForgetPasswordResult> callback) {
        String scenarioName = "";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        ShopeePayManager.get().forgetPassword(activity, new ICallback<ForgetPasswordResult>() {
            @Override
            public void onSuccess(ForgetPasswordResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void isPasswordSet2(final ResponseCallback<IsPasswordSetResult> callback) {
        String scenarioName = "";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        // Neither an Activity nor a Context is passed; only the callback goes to the manager.
        ShopeePayManager.get().isPasswordSet(new ICallback<IsPasswordSetResult>() {
            @Override
            public void onSuccess(IsPasswordSetResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void closeBiometric2(final ResponseCallback<CloseResult> callback) {
        String scenarioName = "";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        // Closing takes no context either; the result type differs from the open flow, but the
        // tracking wrapper is the same.
        ShopeePayManager.get().closeBiometric(new ICallback<CloseResult>() {
            @Override
            public void onSuccess(CloseResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void showBiometricGuide(Activity activity, BiometricGuideInfo info, final ResponseCallback<GuideResult> callback) {
        // This is the same identifier as enableBiometric, so guide and open events share a
        // scenario.
        String scenarioName = "c3782f07-d72a-4f58-93d0-111ff20a38ad";
        AuthAnalytics.trackAuthEnter(scenarioName, "");
        // The guide info is forwarded unchanged to guideToOpenBiometric.
        ShopeePayManager.get().guideToOpenBiometric(activity, info, new ICallback<GuideResult>() {
            @Override
            public void onSuccess(GuideResult result) {
                callback.onSuccess(result);
                AuthAnalytics.trackAuthExit(scenarioName, 0, "success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
                AuthAnalytics.trackAuthExit(scenarioName, errorCode, errorMsg);
            }
        });
    }

    @Override
    public int getBiometricState(Context context) {
        // The value comes straight from the manager's getBiometricType, with no callback and no
        // tracking; its meaning is defined there.
        return ShopeePayManager.get().getBiometricType(context);
    }
}
