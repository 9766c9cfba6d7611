/*
 * Sends the biometric and auth-method requests to the server gateway and hands each response back
 * on the main thread. Every method builds a POST GatewayRequest with its own path and response
 * type, plus a request body for opening and verification. It then passes the request to HttpUtil's
 * shared instance along with an inner callback. That inner callback re-posts onSuccess, or onError
 * with all three error values, through mainHandler, so the caller's callback runs on the main
 * looper whatever thread HttpUtil answers on. If the caller's callback is null, the response is
 * dropped rather than posted.
 */
package biometric;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalveren.dalnezo.auth.auth.model.param.AuthRequest;
import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse;
import com.dalveren.dalnezo.auth.biometric.model.param.CloseBiometricResponse;
import com.dalveren.dalnezo.auth.biometric.model.param.GetUserAuthMethodResult;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricRequest;
import com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricResponse;
import com.ixbevo.basesdk.network.HttpUtil;

import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;

public class BiometricRemote {
    /**
     * Bound to the main looper at construction, which works from any thread; all four methods
     * share it to deliver results.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends no body, only the path and the POST method.
     */
    public void closeBiometric(final Callback2<CloseBiometricResponse> callback) {
        final GatewayRequest<CloseBiometricResponse> request = new GatewayRequest.GatewayRequestBuilder<CloseBiometricResponse>()
                .setPath("/user/v1/bio/close")
                .setResponseType(CloseBiometricResponse.class)
                .setMethod("POST")
                .build();
        // The outcome arrives only through the callback passed here.
        HttpUtil.getSharedInstance().sendRequest(request,
                new Callback2<CloseBiometricResponse>() {
                    @Override
                    public void onError(final int errorCode, final String errorMsg, final String extra) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(errorCode, errorMsg, extra);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final CloseBiometricResponse result) {
                        // Skipping the post when callback is null avoids queuing a Runnable that
                        // would have nothing to call.
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Also sends no body; the result's auth_methods list is what BiometricAuth.getBiometricInfo
     * scans.
     */
    public void getUserAuthMethod(final Callback2<GetUserAuthMethodResult> callback) {
        final GatewayRequest<GetUserAuthMethodResult> request = new GatewayRequest.GatewayRequestBuilder<GetUserAuthMethodResult>()
                .setPath("/user/v1/auth-method/get")
                .setResponseType(GetUserAuthMethodResult.class)
                .setMethod("POST")
                .build();
        // Same delivery pattern as closeBiometric: each outcome is posted to mainHandler if a
        // callback was given.
        HttpUtil.getSharedInstance().sendRequest(request,
                new Callback2<GetUserAuthMethodResult>() {
                    @Override
                    public void onError(final int errorCode, final String errorMsg, final String extra) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(errorCode, errorMsg, extra);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final GetUserAuthMethodResult result) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * rawRequest is set as the body unchanged; BiometricAuth fills in its auth_code and
     * public_key.
     */
    public void openBiometric(final OpenBiometricRequest rawRequest, final Callback2<OpenBiometricResponse> callback) {
        final GatewayRequest<OpenBiometricResponse> request = new GatewayRequest.GatewayRequestBuilder<OpenBiometricResponse>()
                .setPath("/user/v1/bio/open")
                .setBody(rawRequest)
                .setResponseType(OpenBiometricResponse.class)
                .setMethod("POST")
                .build();
        // Same delivery pattern as closeBiometric: each outcome is posted to mainHandler if a
        // callback was given.
        HttpUtil.getSharedInstance().sendRequest(request,
                new Callback2<OpenBiometricResponse>() {
                    @Override
                    public void onError(final int errorCode, final String errorMsg, final String extra) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(errorCode, errorMsg, extra);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final OpenBiometricResponse result) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * BiometricAuth sends biometric verification through here, with the auth_method field already
     * set on rawRequest.
     */
    public void verifyAuth(AuthRequest rawRequest, @NonNull final Callback2<AuthResponse> callback) {
        final GatewayRequest<AuthResponse> request = new GatewayRequest.GatewayRequestBuilder<AuthResponse>()
                .setPath("/user/v1/pin/auth")
                .setBody(rawRequest)
                .setResponseType(AuthResponse.class)
                .setMethod("POST")
                .build();
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<AuthResponse>() {
            @Override
            public void onError(final int errorCode, final String errorMsg, final String extra) {
                // callback is declared @NonNull, yet null is still checked here, as in the other
                // methods.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(errorCode, errorMsg, extra);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final AuthResponse result) {
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result object is posted as received; none of its fields are read
                            // here.
                            callback.onSuccess(result);
                        }
                    });
                }

            }
        });
    }
}
