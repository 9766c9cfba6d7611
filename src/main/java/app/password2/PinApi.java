/*
 * Wraps a set of PIN, captcha and OTP HTTP endpoints, one method per endpoint. Every method builds
 * a POST GatewayRequest with a path, an optional body and the class to read the response as, then
 * hands it to the shared HttpUtil instance. The asynchronous methods wrap the caller's Callback2
 * in an inner Callback2 that re-posts onSuccess or onError through the shared main-looper handler.
 * setPinCall is the exception: it calls execute and returns the GatewayResponse directly, with no
 * callback or handler. Only auth adds a side effect, reporting each outcome to AuthAnalytics.
 * Nothing here enforces an order between endpoints, so any sequence such as captcha, OTP and then
 * the forget-PIN steps is left to callers and the server.
 */
package app.password2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalveren.dalnezo.auth.auth.model.param.AuthRequest;
import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinPreCheckRequest;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinRequest;
import com.dalveren.dalnezo.auth.password.model.param.ChangePinResponse;
import com.dalveren.dalnezo.auth.password.model.param.CheckPinStrengthRequest;
import com.dalveren.dalnezo.auth.password.model.param.CheckPinStrengthResponse;
import com.dalveren.dalnezo.auth.password.model.param.GenCaptchaRequest;
import com.dalveren.dalnezo.auth.password.model.param.GenCaptchaResponse;
import com.dalveren.dalnezo.auth.password.model.param.GetUserAuthMethodResponse;
import com.dalveren.dalnezo.auth.password.model.param.InitForForgettingPInRequest;
import com.dalveren.dalnezo.auth.password.model.param.InitForForgettingPInResponse;
import com.dalveren.dalnezo.auth.password.model.param.SendOtpRequest;
import com.dalveren.dalnezo.auth.password.model.param.SendOtpResponse;
import com.dalveren.dalnezo.auth.password.model.param.SetPinForForgettingPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.SetPinForForgettingResponse;
import com.dalveren.dalnezo.auth.password.model.param.SetPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.SetPinResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyCaptchaRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyCaptchaResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyForForgettingPInResponse;
import com.dalveren.dalnezo.auth.password.model.param.VerifyForForgettingPinRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyOtpRequest;
import com.dalveren.dalnezo.auth.password.model.param.VerifyOtpResponse;
import com.dalveren.dalnezo.auth.password.model.param.changePinPreCheckResponse;
import com.ixbevo.basesdk.network.HttpUtil;

import analytics.AuthAnalytics;

import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;

/**
 * Holds no per-request state. Each call builds its own request and inner callback, so overlapping
 * calls share only the handler field.
 */
public class PinApi {
    // Delivers callback results on the main thread
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 鉴权
     */
    public void auth(AuthRequest req, @NonNull Callback2<AuthResponse> callback) {

        // The builder's type argument, the setResponseType class and the Callback2 type all name
        // AuthResponse. Change them together, or onSuccess ends up typed for a different class
        // than the one the request declares.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<AuthResponse>()
                .setPath("/user/v1/pin/auth")
                .setBody(req)
                .setResponseType(AuthResponse.class)
                .setMethod("POST")
                .build();
        // auth itself returns nothing. The outcome reaches the caller only through this anonymous
        // Callback2, which forwards it and then records it.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<AuthResponse>() {
            // Forwards the parsed response, then logs a fixed success entry.
            @Override
            public void onSuccess(AuthResponse data) {
                // @NonNull is only an annotation and is not checked at runtime. This test lets a
                // null callback drop the result, while the analytics line below still runs.
                if (callback != null) {
                    // post only queues the lambda on the main looper. The lambda captures data, so
                    // the caller receives the same object the network layer delivered.
                    handler.post(() -> callback.onSuccess(data));
                }
                // This runs on the current thread right after queuing and does not wait for the
                // caller's onSuccess. It reads req.scenario, so req must be non-null even though
                // it is otherwise only passed as the body. Success is logged as code 0 with the
                // text success.
                AuthAnalytics.trackPinResult(req.scenario, 0, "success");
            }

            // Error path: the same three values go to the caller, and two of them go to analytics.
            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    // The lambda captures all three arguments, so the caller gets exactly the code
                    // and texts the network layer reported.
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
                // errorCode and message are recorded unchanged, so analytics shows the same code
                // and text as the caller. debugMsg is not recorded and reaches only the callback.
                AuthAnalytics.trackPinResult(req.scenario, errorCode, message);
            }
        });
    }

    /**
     * 修改pin
     */
    public void changePin(ChangePinRequest req, @NonNull Callback2<ChangePinResponse> callback) {

        // Unlike auth, changePin records nothing in analytics. Only the caller's callback sees the
        // outcome.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<ChangePinResponse>()
                .setPath("/user/v1/pin/change")
                .setBody(req)
                .setResponseType(ChangePinResponse.class)
                .setMethod("POST")
                .build();
        // Results come back solely through this inner callback. Neither branch logs or retries.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<ChangePinResponse>() {
            @Override
            public void onSuccess(ChangePinResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * 修改pin前置检查
     */
    public void changePinPreCheck(ChangePinPreCheckRequest req, Callback2<changePinPreCheckResponse> callback) {
        // This callback parameter has no @NonNull, but the null checks below treat null the same
        // way as in the annotated methods: the result is dropped. The lowercase response class
        // name is used as declared.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<changePinPreCheckResponse>()
                .setPath("/user/v1/pin/change/pre-check")
                .setBody(req)
                .setResponseType(changePinPreCheckResponse.class)
                .setMethod("POST")
                .build();
        // The pre-check result is handed back untouched. Acting on it, for example before calling
        // changePin, is up to the caller.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<changePinPreCheckResponse>() {
            @Override
            public void onSuccess(changePinPreCheckResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * 检查Pin的强度
     */
    public void checkPinStrength(CheckPinStrengthRequest req, Callback2<CheckPinStrengthResponse> callback) {
        // Same shape as changePinPreCheck, also without @NonNull on the callback. The strength
        // verdict comes only from the response, and nothing is checked locally.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<CheckPinStrengthResponse>()
                .setPath("/user/v1/pin/strength-check")
                .setBody(req)
                .setResponseType(CheckPinStrengthResponse.class)
                .setMethod("POST")
                .build();
        // Both branches hop to the main thread, so UI code can update directly in its callback.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<CheckPinStrengthResponse>() {
            @Override
            public void onSuccess(CheckPinStrengthResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * 生成验证码
     */
    public void genCaptcha(GenCaptchaRequest req, @NonNull Callback2<GenCaptchaResponse> callback) {

        // Captcha and OTP paths start with /base while PIN paths start with /user. Both prefixes
        // go through the same HttpUtil instance.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<GenCaptchaResponse>()
                .setPath("/base/v1/captcha/gen")
                .setBody(req)
                .setResponseType(GenCaptchaResponse.class)
                .setMethod("POST")
                .build();
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<GenCaptchaResponse>() {
            @Override
            public void onSuccess(GenCaptchaResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * 获取用户验证方式
     */
    public void getUserAuthMethod(@NonNull Callback2<GetUserAuthMethodResponse> callback) {
        // This method takes no request object and never calls setBody. The POST goes out with
        // whatever the builder uses when no body is set.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<GetUserAuthMethodResponse>()
                .setPath("/user/v1/auth-method/get")
                .setResponseType(GetUserAuthMethodResponse.class)
                .setMethod("POST")
                .build();
        // The only input is the path itself. Everything the caller learns comes from the
        // GetUserAuthMethodResponse passed to onSuccess.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<GetUserAuthMethodResponse>() {
            @Override
            public void onSuccess(GetUserAuthMethodResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * 初始化忘记申请密码
     */
    public void initForForgettingPin(InitForForgettingPInRequest req, @NonNull Callback2<InitForForgettingPInResponse> callback) {

        // Posts to /user/v1/pin/forget/init. The verify and set steps of the forget flow use
        // separate paths and methods, and this class keeps no link between them.
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<InitForForgettingPInResponse>()
                .setPath("/user/v1/pin/forget/init")
                .setBody(req)
                .setResponseType(InitForForgettingPInResponse.class)
                .setMethod("POST")
                .build();
        // Any token or state in the response must be carried by the caller into the later
        // forget-PIN requests. It is not stored here.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<InitForForgettingPInResponse>() {
            @Override
            public void onSuccess(InitForForgettingPInResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * Sends to /base/v1/otp/send. Pairs with verifyOtp only through what the caller puts in each
     * request.
     */
    public void sendOtp(SendOtpRequest req, @NonNull Callback2<SendOtpResponse> callback) {
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<SendOtpResponse>()
                .setPath("/base/v1/otp/send")
                .setBody(req)
                .setResponseType(SendOtpResponse.class)
                .setMethod("POST")
                .build();
        // Callers decide what to do after a send error, for example offering a retry. Nothing is
        // retried here.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<SendOtpResponse>() {
            @Override
            public void onSuccess(SendOtpResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * Asynchronous twin of setPinCall, with the same path and request type. It differs only in
     * delivering the result through a main-thread callback instead of a return value.
     */
    public void setPin(SetPinRequest req, @NonNull Callback2<SetPinResponse> callback) {

        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<SetPinResponse>()
                .setPath("/user/v1/pin/set")
                .setBody(req)
                .setResponseType(SetPinResponse.class)
                .setMethod("POST")
                .build();
        // Errors come back as code, message and debugMsg on the main thread. setPinCall has no
        // such split and returns a single GatewayResponse.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<SetPinResponse>() {
            @Override
            public void onSuccess(SetPinResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * Uses /user/v1/pin/forget/set, not /user/v1/pin/set. So forget-flow PIN setting and normal
     * PIN setting stay separate server calls.
     */
    public void setPinForForgettingPin(SetPinForForgettingPinRequest req, @NonNull Callback2<SetPinForForgettingResponse> callback) {

        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<SetPinForForgettingResponse>()
                .setPath("/user/v1/pin/forget/set")
                .setBody(req)
                .setResponseType(SetPinForForgettingResponse.class)
                .setMethod("POST")
                .build();
        // Like the other forget-flow steps, the outcome only goes to the caller and is not kept
        // for later calls.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<SetPinForForgettingResponse>() {
            @Override
            public void onSuccess(SetPinForForgettingResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * setPinCall uses no handler and no callback. The GatewayResponse comes back on the calling
     * thread, however execute reports success or failure inside it.
     */
    public GatewayResponse<SetPinResponse> setPinCall(SetPinRequest params) {
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<SetPinResponse>()
                .setPath("/user/v1/pin/set")
                .setBody(params)
                .setResponseType(SetPinResponse.class)
                .setMethod("POST")
                .build();
        // The response is returned as execute produces it. Callers must inspect it themselves,
        // since no onError path exists here.
        return HttpUtil.getSharedInstance().execute(request);
    }

    /**
     * Posts to /base/v1/captcha/verify. Whatever the verification yields is carried only in
     * VerifyCaptchaResponse for the caller to pass on.
     */
    public void verifyCaptcha(VerifyCaptchaRequest req, @NonNull Callback2<VerifyCaptchaResponse> callback) {

        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<VerifyCaptchaResponse>()
                .setPath("/base/v1/captcha/verify")
                .setBody(req)
                .setResponseType(VerifyCaptchaResponse.class)
                .setMethod("POST")
                .build();
        // The inner callback adds nothing beyond the main-thread hop and the null check.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<VerifyCaptchaResponse>() {
            @Override
            public void onSuccess(VerifyCaptchaResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * Verification step of the forget-PIN flow at /user/v1/pin/forget/verify. It depends on the
     * caller supplying values from the init step in the request.
     */
    public void verifyForForgettingPin(VerifyForForgettingPinRequest req, @NonNull Callback2<VerifyForForgettingPInResponse> callback) {

        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<VerifyForForgettingPInResponse>()
                .setPath("/user/v1/pin/forget/verify")
                .setBody(req)
                .setResponseType(VerifyForForgettingPInResponse.class)
                .setMethod("POST")
                .build();
        // The result is posted to the main looper unchanged, with no local bookkeeping between
        // forget-flow steps.
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<VerifyForForgettingPInResponse>() {
            @Override
            public void onSuccess(VerifyForForgettingPInResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

    /**
     * Posts to /base/v1/otp/verify. Whether the OTP matched is read only from VerifyOtpResponse,
     * or from onError when the call fails.
     */
    public void verifyOtp(VerifyOtpRequest req, @NonNull Callback2<VerifyOtpResponse> callback) {

        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<VerifyOtpResponse>()
                .setPath("/base/v1/otp/verify")
                .setBody(req)
                .setResponseType(VerifyOtpResponse.class)
                .setMethod("POST")
                .build();
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<VerifyOtpResponse>() {
            @Override
            public void onSuccess(VerifyOtpResponse data) {
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(data));
                }
            }

            @Override
            public void onError(int errorCode, String message, String debugMsg) {
                // As in every async method here, a null callback makes this branch do nothing.
                if (callback != null) {
                    handler.post(() -> callback.onError(errorCode, message, debugMsg));
                }
            }
        });
    }

}
