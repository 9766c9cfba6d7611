/*
 * Turns BiometricRemote's server calls into result objects for a ResultCallback. Each method sends
 * one request through the remote field and answers asynchronously. The remote posts every response
 * to the main looper, so these callbacks run on the main thread. A failed open deletes the local
 * key, verification maps error codes through ErrorCodeMapper, and open status is read from the
 * user's auth method list.
 */
package biometric;

import com.dalveren.dalnezo.auth.auth.model.param.AuthRequest;
import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse;
import com.dalveren.dalnezo.auth.biometric.model.bean.GetBiometricInfoResult;
import com.dalveren.dalnezo.auth.biometric.model.bean.VerifyBioResult;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseBiometricResponse;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult;
import com.dalveren.dalnezo.auth.biometric.model.param.GetUserAuthMethodResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricRequest;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricResponse;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult;

import java.util.List;

import analytics.AuthAnalytics;
import app.biometric2.BiometricKeyManager;
import logging.BioLogger;
import app.biometric.ResultCallback;
import app.gateway2.Callback2;

public class BiometricAuth {

    /**
     * Every request in this class goes through this one instance, built when the BiometricAuth is
     * created.
     */
    public BiometricRemote remote = new BiometricRemote();

    /**
     * The callback is checked before any request is sent. keyAlias is not sent to the server; it
     * only names the local key to delete if opening fails.
     */
    public void openBiometric(String keyAlias, String auth_code, String public_key, final ResultCallback<OpenResult> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Error : call back is null");
        }
        OpenBiometricRequest request = new OpenBiometricRequest();
        request.auth_code = auth_code;
        request.public_key = public_key;
        remote.openBiometric(request, new Callback2<OpenBiometricResponse>() {
            @Override
            public void onSuccess(OpenBiometricResponse openBiometricResponse) {
                BioLogger.log(4, "biometric_open", "生物识别 - 开通生物识别：后台请求成功，开通成功");
                // The response body is not read; success is reported as a new, empty OpenResult.
                OpenResult result = new OpenResult();
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg, String extra) {
                // The analytics report and the key deletion both happen before the caller is told.
                // The code and message are passed on unmapped, and extra is dropped.
                AuthAnalytics.reportWithBizCode("open_biometric", 205009, "request open biometric fail", errorCode, errorMsg);
                BiometricKeyManager.deleteKey(keyAlias);
                BioLogger.log(5, "biometric_open", String.format("生物识别 - 开通生物识别：后台请求失败，开通失败：error code: %d, error msg: %s", errorCode, errorMsg));
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void verifyBiometric(String auth_key, String scenario, long timestamp, final ResultCallback<VerifyBioResult> callback) {
        AuthRequest authRequest = new AuthRequest();
        authRequest.auth_key = auth_key;
        authRequest.scenario = scenario;
        // This is the same auth method value that getBiometricInfo looks for in the user's auth
        // method list.
        authRequest.auth_method = 2;
        authRequest.timestamp = timestamp;
        remote.verifyAuth(authRequest, new Callback2<AuthResponse>() {
            @Override
            public void onError(int errorCode, String errorMsg, String extra) {
                // Only the code is mapped: 102014 becomes 90002 and any other code becomes 90000.
                // The server message is passed through as is.
                errorCode = ErrorCodeMapper.mapErrorCode(errorCode);
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(AuthResponse authResponse) {
                VerifyBioResult result = new VerifyBioResult();
                // The response's auth_code is handed to the caller as secureToken.
                result.secureToken = authResponse.auth_code;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Passes the server result straight through; no local key is deleted here, unlike on the
     * failure path of openBiometric.
     */
    public void closeBiometric(final ResultCallback<CloseResult> callback) {
        remote.closeBiometric(new Callback2<CloseBiometricResponse>() {
            @Override
            public void onError(int errorCode, String errorMsg, String extra) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(CloseBiometricResponse closeBiometricResponse) {
                CloseResult result = new CloseResult();
                callback.onSuccess(result);
            }
        });
    }

    public void getBiometricInfo(final ResultCallback<GetBiometricInfoResult> callback) {
        remote.getUserAuthMethod(new Callback2<GetUserAuthMethodResult>() {
            @Override
            public void onError(int errorCode, String errorMsg, String extra) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(GetUserAuthMethodResult getUserAuthMethodResult) {
                GetBiometricInfoResult result = new GetBiometricInfoResult();
                // Starts as false, so a null or empty method list, or one without 2, reports
                // biometrics as not opened. For example, [1, 2] gives true and [1, 3] gives false.
                result.isOpened = false;
                List<Integer> list = getUserAuthMethodResult.auth_methods;
                if (list == null || list.isEmpty()) {
                    callback.onSuccess(result);
                    return;
                }
                for (int item : list) {
                    if (item == 2) {
                        result.isOpened = true;
                        break;
                    }
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Sends the same close request as closeBiometric but takes no callback. It only logs success
     * or failure, so callers cannot observe the outcome.
     */
    public void resetOpenStatus() {
        remote.closeBiometric(new Callback2<CloseBiometricResponse>() {
            @Override
            public void onSuccess(CloseBiometricResponse closeBiometricResponse) {
                BioLogger.log(4, "biometric_is_open", "生物识别 - 是否已开通：后台同步关闭状态，请求成功");
            }

            @Override
            public void onError(int errorCode, String errorMsg, String extra) {
                BioLogger.log(5, "biometric_is_open", "生物识别 - 是否已开通：后台同步关闭状态，后台请求失败");
            }
        });
    }
}
