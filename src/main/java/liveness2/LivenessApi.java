/*
 * Sends the two liveness check requests through the shared HttpUtil instance and returns each
 * result to the caller on the main thread. Each method builds a POST GatewayRequest with a path
 * and a response type, then wraps the caller's callback in an anonymous Callback2. That wrapper
 * posts every success or error to a handler bound to the main looper, so the caller's callback
 * runs there and not on the thread that HttpUtil answers on. A null callback is accepted, and the
 * result is then dropped without posting.
 */
package liveness2;

import android.os.Handler;
import android.os.Looper;

import com.dalveren.dalnezo.livenesscheck.bean.GetLivenessCtrlInfoResponse;
import com.dalveren.dalnezo.livenesscheck.bean.ReportLivenessResultRequest;
import com.dalveren.dalnezo.livenesscheck.bean.ReportLivenessResultResponse;
import com.ixbevo.basesdk.network.HttpUtil;

import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;

/**
 * Liveness check requests; callbacks are delivered on the main thread.
 */
public class LivenessApi {
    /**
     * Built with the main looper, so this object can be created on any thread while deliveries
     * still land on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static accessor that the anonymous callbacks use to reach this instance's handler.
     */
    public static Handler getHandler(LivenessApi livenessApi) {
        return livenessApi.handler;
    }

    /**
     * The request has no body; only the path, method and response type are set.
     */
    public void getCtrlInfo(Callback2<GetLivenessCtrlInfoResponse> callback) {
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<GetLivenessCtrlInfoResponse>().setPath("/kyc/v1/liveness/ctrl-info/get")
                .setResponseType(GetLivenessCtrlInfoResponse.class).setMethod("POST").build();
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<GetLivenessCtrlInfoResponse>() {

            void deliverError(int code, String message, String detail) {
                callback.onError(code, message, detail);
            }

            void deliverSuccess(GetLivenessCtrlInfoResponse response) {
                callback.onSuccess(response);
            }

            @Override // app.gateway2.Callback2
            public void onError(int code, String message, String detail) {
                // Checked when the response arrives. The posted lambda then calls the same
                // captured callback, which is effectively final, so it cannot become null in
                // between.
                if (callback != null) {
                    LivenessApi.getHandler(LivenessApi.this).post(() -> deliverError(code, message, detail));
                }
            }

            @Override // app.gateway2.Callback2
            public void onSuccess(GetLivenessCtrlInfoResponse response) {
                if (callback != null) {
                    LivenessApi.getHandler(LivenessApi.this).post(() -> deliverSuccess(response));
                }
            }
        });
    }

    public void reportResult(int result, Callback2<ReportLivenessResultResponse> callback) {
        ReportLivenessResultRequest reportLivenessResultRequest = new ReportLivenessResultRequest();
        // The result code is passed through as given, with no range check here.
        reportLivenessResultRequest.setResult(result);
        GatewayRequest request = new GatewayRequest.GatewayRequestBuilder<ReportLivenessResultResponse>().setPath("/kyc/v1/liveness/result/report")
                .setBody(reportLivenessResultRequest).setResponseType(ReportLivenessResultResponse.class)
                .setMethod("POST").build();
        HttpUtil.getSharedInstance().sendRequest(request, new Callback2<ReportLivenessResultResponse>() {

            void deliverError(int code, String message, String detail) {
                callback.onError(code, message, detail);
            }

            void deliverSuccess(ReportLivenessResultResponse response) {
                callback.onSuccess(response);
            }

            @Override // app.gateway2.Callback2
            public void onError(int code, String message, String detail) {
                if (callback != null) {
                    LivenessApi.getHandler(LivenessApi.this).post(() -> deliverError(code, message, detail));
                }
            }

            @Override // app.gateway2.Callback2
            public void onSuccess(ReportLivenessResultResponse response) {
                if (callback != null) {
                    LivenessApi.getHandler(LivenessApi.this).post(() -> deliverSuccess(response));
                }
            }
        });
    }
}
