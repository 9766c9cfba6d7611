/*
 * Requests a risk token from the server and routes the outcome to RemoteConfig, AppContextHolder
 * and an optional StatusCallback. execute calls onStart, gets signed parameters from ApiClient and
 * posts them through RequestManager for the given scene type. Both network callbacks store the
 * elapsed time under separate keys and record the NTP time as the last fetch time. Then onResponse
 * parses the body and onFailure reports the error. parseResponse calls callback.onSuccess only
 * when the payload holds a non-empty token; every other outcome ends in reportFailure.
 */
package com.dalveren.shpssdk.collector;

import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.collect.Collector;
import com.dalveren.shpssdk.device.config.RemoteConfig;
import com.dalveren.shpssdk.device.SecureStorage;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.ntp.NtpManager;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.RequestManager;
import com.dalveren.shpssdk.net.RequestCallback;
import com.dalveren.shpssdk.net.http.model.TextSection;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.callback.StatusCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskTokenRequestTask implements Collector {
    /**
     * Set in execute just before posting and read by the network callbacks to compute the elapsed
     * request time.
     */
    private long startTime;
    /**
     * May be null; each use is guarded.
     */
    private final StatusCallback callback;
    private int sceneType;

    public RiskTokenRequestTask(int sceneType, StatusCallback callback) {
        this.callback = callback;
        this.sceneType = sceneType;
    }

    @Override
    public String getName() {
        return HexXorCodec.decodeXorHex("2431", "vuuvvwwuv");
    }

    @Override
    public void fillHeaders(HashMap headers) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object getResult() {
        return execute();
    }

    /**
     * A JSONException, a missing payload object or an empty token all fall through to
     * reportFailure with the HTTP status code.
     */
    private void parseResponse(HttpResponse response) {
        String body = response.getBody();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                String token = null;
                JSONObject payload = json.optJSONObject(HexXorCodec.decodeXorHex("13140216", "wuvwvwvuw"));
                if (payload != null) {
                    RemoteConfig.getInstance().storeRemoteConfig(
                            payload.optString(HexXorCodec.decodeXorHex("1610113F181319", "uvvvvuvuu")));
                    // optString returns an empty string when the key is missing, so a payload
                    // without a token still counts as failure.
                    token = payload.optString(HexXorCodec.decodeXorHex("051F061D23191D101B", "wvuvwvvuu"));
                }
                if (!TextUtils.isEmpty(token)) {
                    RemoteConfig.getInstance().setToken(false, token);
                    AppContextHolder.getInstance().onGetRiskTokenSuccess(token);
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    return;
                }
            } catch (JSONException e) {
                Logger2.reportException(e);
                e.printStackTrace();
            }
        }
        // When the body is empty, a fixed placeholder message replaces it in the failure report.
        reportFailure(response.getStatusCode(),
                TextUtils.isEmpty(body) ? HexXorCodec.decodeXorHex("13141E1B", "uuwwuwwwu") : body);
    }

    /**
     * Every failure path ends here: AppContextHolder is notified, the error is logged, then the
     * callback receives the code and message.
     */
    private void reportFailure(int code, String result) {
        AppContextHolder.getInstance().onGetRiskTokenFail(code, result);
        // Only messages containing a specific marker also trigger the certification-failure hook.
        if (!TextUtils.isEmpty(result)
                && result.contains(HexXorCodec.decodeXorHex("253F38253332293F212227242A24323C323622", "vwwuvwvwu"))) {
            AppContextHolder.getInstance().onVerifyCertificationFail(result);
        }
        Logger2.log(HexXorCodec.decodeXorHex("0413064C", "vvwvvwuwv") + code + HexXorCodec.decodeXorHex("5956", "uvwvuwuuw")
                + result);
        if (callback != null) {
            callback.onFailure(code, result);
        }
    }

    /**
     * Runs synchronously until the request is queued. Success or failure is delivered later
     * through the callbacks.
     */
    public Void execute() {
        try {
            if (callback != null) {
                callback.onStart();
            }
            String signedParams = ApiClient.getRequestParams();
            // Without signed parameters no request is sent, and the failure is reported with code
            // -424.
            if (TextUtils.isEmpty(signedParams)) {
                reportFailure(-424, HexXorCodec.decodeXorHex("1B5A130404", "uwvvvwwww"));
                return null;
            }
            startTime = System.currentTimeMillis();
            RequestManager.getInstance().postWithStatus(sceneType,
                    new TextSection(signedParams), new RequestCallback() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            // Successful and failed requests store their durations under different
                            // keys.
                            SecureStorage.putSecureLong(HexXorCodec.decodeXorHex("0144", "uwuvvwvuw"),
                                    System.currentTimeMillis() - startTime);
                            RemoteConfig.getInstance().setLastFetchTime(NtpManager.getNtpTime());
                            parseResponse(response);
                        }

                        @Override
                        public void onFailure(int errCode, String errMessage) {
                            SecureStorage.putSecureLong(HexXorCodec.decodeXorHex("0345", "wvvuvvuvv"),
                                    System.currentTimeMillis() - startTime);
                            RemoteConfig.getInstance().setLastFetchTime(NtpManager.getNtpTime());
                            reportFailure(errCode, errMessage);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }
            );
        } catch (Throwable t) {
            Logger2.reportException(t);
            t.printStackTrace();
            reportFailure(-425, t.toString());
        }
        return null;
    }
}
