/*
 * Asks a signaling server for an upload certificate for a batch of files and reports the outcome
 * through one listener callback. preUpload posts onto a shared Handler, where doPreUpload builds a
 * JSON body for the media type, picks a URL from the API domain config, derives an OkHttpClient
 * with the signaling timeouts and an optional fixed-IP resolver, and hands the request to
 * postRequest. OkHttp callbacks are posted back to the same Handler, so the retry counters, the
 * cancelled flag and startTime are changed on that handler's thread. A failure retries the same
 * URL up to a limit and then, when a domain list exists, moves to the next domain; every ending
 * path calls the listener and sets startTime back to zero.
 */
package mms.reportupload;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.UploadCloudConfig;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodCertificate;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest;

import app.upload9.FileUploadInfo;
import app.upload9.MimeTypeProvider;
import http.HttpClientProvider;
import threading.HandlerProvider;
import upload.util.SignalingUtils;
import upload.util.UploadConfigHolder;
import upload.util.UploadSettings;
import upload.util.VodUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Builds on MMSRequest, whose logger, setRequestListener, reportRequest and CANCEL_CODE are used
 * throughout.
 */
public class PreUploadClient extends MMSRequest {

    private static final String TAG = "MMSGU_PreUpload";
    /**
     * Set in doPreUpload and replaced by applyCustomDns, so doSendRequest always uses the client
     * in place when its posted task runs.
     */
    public OkHttpClient httpClient;
    /**
     * Holds the most recently enqueued call, replaced on every retry, so cancelPreUpload cancels
     * only the attempt in flight.
     */
    public Call call;
    public final int bizId;
    public final List<FileUploadInfo> fileInfos;
    public Handler handler;
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public long startTime;
    public PreUploadListener listener;
    public String requestId;
    /**
     * Filled in doPreUpload; first is the domain config that drives domain switching, second is
     * copied into each result's signalDomainAbTest.
     */
    public Pair<UploadCloudConfig.APIDomain, String> apiDomainPair = null;
    /**
     * singleRetryCount counts retries against the current URL and goes back to 0 on a domain
     * switch; accumulatedRetryCount counts retries across all domains and is the value reported
     * when a domain list exists; domainIndex picks the URL within that list.
     */
    public int accumulatedRetryCount = 0, singleRetryCount = 0, domainIndex = 0, maxRetryCount, timeout;
    /**
     * Set only by cancelPreUpload and never cleared, so a cancelled client reports a cancel on
     * every later send or callback.
     */
    public boolean cancelled;
    public final UploadDef.MimeType mimeType;
    public String preUploadUrl;

    /**
     * Retry count and timeout are read once here, so a change in UploadSettings made later does
     * not affect this client; a null file list is accepted and reported as an error by
     * doPreUpload.
     */
    public PreUploadClient(int bizId, UploadDef.MimeType mimeType, List<FileUploadInfo> fileUploadInfos) {
        super(TAG);
        this.bizId = bizId;
        this.mimeType = mimeType;
        this.fileInfos = fileUploadInfos;
        singleRetryCount = 0;
        startTime = 0;
        handler = HandlerProvider.getInstance().getHandler();
        maxRetryCount = UploadSettings.getSignalingRetryCount();
        timeout = UploadSettings.getSignalingTimeoutMs();
        logger.log("debug", TAG, "PreUploadClient", "PreUploadClient", "timeout:" + timeout + ", mMaxRetryCount:" + maxRetryCount, Thread.currentThread().getName());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public interface PreUploadListener extends MMSRequest.RequestListener {
        void onPreUploadResult(PreUploadResult res);
    }

    /**
     * On success errCode and sdkCode are 0 and certificate is set; otherwise errCode is one of
     * this class's codes and sdkCode holds the server code, the HTTP status, a classified code or
     * 99999.
     */
    public static class PreUploadResult {
        // 自定义错误码
        public int errCode;

        public int sdkCode;

        // 错误信息
        public String errMsg;

        public String signalDomainAbTest;

        // 上传证书
        public MimeTypeProvider certificate;

        public int retryCount;
        public long costTime;
        public UploadDef.MimeType mimeType;

        @NonNull
        @Override
        public String toString() {
            // The certificate, when present, is put on its own line.
            String res = "PreUploadResult{" +
                    "errCode=" + errCode +
                    ", sdkCode=" + sdkCode +
                    ", errMsg=" + errMsg +
                    ", signalDomainAbTest=" + signalDomainAbTest
                    ;
            if (certificate != null) {
                res += ("\ncertificate: " + certificate);
            } else {
                res += ", certificate: null";
            }
            return res;
        }
    }

    /**
     * Returns at once; all work, including the listener call, runs on the handler's thread.
     */
    public void preUpload(final PreUploadListener listener) {
        handler.post(() -> doPreUpload(listener));
    }

    /**
     * requestId must be set before the body is built, because buildImageBody puts it in the header
     * and in the sign; dropping the four dashes from the UUID leaves 32 hex characters.
     */
    private void doPreUpload(final PreUploadListener l) {
        startTime = System.currentTimeMillis();
        requestId = UUID.randomUUID().toString().replaceAll("-", "");
        this.listener = l;
        super.setRequestListener(l);

        // Checked first because both body builders and buildFingerprintInfos call
        // fileInfos.size().
        if (fileInfos == null) {
            if (this.listener != null) {
                PreUploadResult res = new PreUploadResult();
                res.errCode = 21001;
                res.sdkCode = 99999;
                res.errMsg = "mFileUploadInfos is null";
                res.certificate = null;
                res.costTime = System.currentTimeMillis() - startTime;
                res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
                res.mimeType = mimeType;
                this.listener.onPreUploadResult(res);
            }
            startTime = 0;
            return;
        }

        CacheControl cacheControl = new CacheControl.Builder()
                .noCache()
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        String jsonBody = null;
        if (mimeType == UploadDef.MimeType.IMAGE) {
            jsonBody = buildImageBody();
        } else if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
            jsonBody = buildVodBody();
        }

        // domainIndex starts at 0, so the first attempt targets the first configured domain; the
        // second value of the returned pair is an IP used by applyCustomDns when not empty.
        Pair<UploadCloudConfig.APIDomain, String> configPair = apiDomainPair = SignalingUtils.getApiDomainConfig();
        Pair<String, String> preUpUrlPair = SignalingUtils.getPreUploadUrl(mimeType, configPair, domainIndex);
        preUploadUrl = preUpUrlPair.first;
        requestBuilder.url(preUploadUrl)
                .post(RequestBody.create(jsonMediaType, jsonBody))
                .cacheControl(cacheControl);

        Request request = requestBuilder.build();
        logger.log("debug", TAG, "PreUploadClient", "sendRequest", "request:" + request, Thread.currentThread().getName());

        // Derived from the shared client for this bizId, with all three timeouts set to the
        // signaling timeout, e.g. a timeout of 5000 gives 5 s each for connect, read and write.
        httpClient = HttpClientProvider.getInstance().getClient(bizId)
                .newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        if (httpClient != null) {
            // Must run before postRequest, because it may replace httpClient with one carrying the
            // fixed-IP resolver that doSendRequest then uses.
            applyCustomDns(preUpUrlPair);
            postRequest(request);
        } else {
            PreUploadResult res = new PreUploadResult();
            res.errCode = 99999;
            res.sdkCode = 99999;
            res.errMsg = "okhttp create failed!";
            res.certificate = null;
            res.costTime = System.currentTimeMillis() - startTime;
            res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
            res.mimeType = mimeType;
            if (listener != null) {
                listener.onPreUploadResult(res);
            }
            startTime = 0;
        }

    }

    /**
     * Every send, first or retry, passes through the handler queue, so a cancel posted earlier
     * runs before the next send.
     */
    public final void postRequest(final Request request) {
        handler.post(() -> doSendRequest(request));
    }

    /**
     * The cancelled check here catches a cancel that arrives between a failure and its retry.
     */
    private void doSendRequest(final Request request) {
        if (cancelled) {
            notifyCancel();
            logger.log("debug", TAG, "PreUploadClient", "doSendRequest", "preupload cancel", Thread.currentThread().getName());
            return;
        }

        call = httpClient.newCall(request);
        // enqueue delivers callbacks on OkHttp's own threads; each is posted back to the handler
        // so state is only touched on that thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> handleFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handler.post(() -> handleResponse(response, request));
            }
        });
    }

    /**
     * Cancelling an OkHttp call usually ends it through onFailure, so this cancel branch is the
     * common route after cancelPreUpload; it reports the attempt as cancelled instead of retrying.
     */
    private void handleFailure(Request request, IOException e) {
        if (cancelled) {
            long costTime = System.currentTimeMillis() - startTime;
            reportRequest(null, null, true, preUploadUrl, getRetryLimit(), singleRetryCount, costTime);
            notifyCancel();
            logger.log("debug", TAG, "PreUploadClient", "doSendRequest_onFailure", "preupload cancel", Thread.currentThread().getName());
        } else {
            onIoFailure(request, e);
        }
    }

    /**
     * costTime is taken before any parsing, so it measures the network round trip for
     * reportRequest.
     */
    private void handleResponse(Response response, final Request request) {
        long costTime = System.currentTimeMillis() - startTime;
        if (cancelled) {
            reportRequest(null, null, true, preUploadUrl, getRetryLimit(), singleRetryCount, costTime);
            // Closing releases the connection, since the body is never read on this path.
            response.close();
            notifyCancel();
            logger.log("debug", TAG, "PreUploadClient", "doSendRequest_onResponse", "cancel", Thread.currentThread().getName());
            return;
        }

        PreUploadResult res = new PreUploadResult();
        res.mimeType = mimeType;
        res.signalDomainAbTest = hasApiDomain() ? apiDomainPair.second : null;
        ResponseBody body = response.body();
        // isSuccessful covers 2xx codes only; any other status takes the retry path via
        // onHttpFailure.
        if (response.isSuccessful()) {
            // Reported as a successful request even if the body later turns out empty or
            // unparsable.
            reportRequest(null, response, false, preUploadUrl, getRetryLimit(), singleRetryCount, costTime);
            res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
            if (body == null) {
                res.errCode = 21004;
                res.sdkCode = 99999;
                res.errMsg = "Preupload response body is null";
                res.costTime = System.currentTimeMillis() - startTime;
                if (listener != null) {
                    listener.onPreUploadResult(res);
                }
                startTime = 0;
            } else {
                try {
                    // string() reads the whole body and closes it, so it can be read only once.
                    String resString = body.string();
                    logger.log("debug", TAG, "PreUploadClient", "doSendRequest_onResponse", "response body:" + resString, Thread.currentThread().getName());
                    JSONObject json = new JSONObject(resString);
                    // optInt returns 0 when "code" is missing, which counts as success, while
                    // getString throws when "msg" is missing and lands in the catch below, e.g.
                    // {"code":0,"data":{}} yields a parse-exception result.
                    int code = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    String msg = json.getString("msg");
                    res.costTime = System.currentTimeMillis() - startTime;
                    if (code != 0) {
                        res.errCode = 21003;
                        res.sdkCode = code;
                        res.errMsg = msg;
                        if (listener != null) {
                            listener.onPreUploadResult(res);
                        }
                        startTime = 0;
                    } else {
                        // 说明：data内容与mimeType有关
                        if (data == null) {
                            res.errCode = 21004;
                            res.sdkCode = 99999;
                            res.errMsg = "Preupload response-data is null";
                            if (listener != null) {
                                listener.onPreUploadResult(res);
                            }
                            startTime = 0;
                        } else {
                            // data is serialized back to text and parsed by Gson into the
                            // certificate type that matches mimeType.
                            Gson gson = new Gson();
                            if (mimeType == UploadDef.MimeType.IMAGE) {
                                ImageCertificate certificate = gson.fromJson(data.toString(), ImageCertificate.class);
                                // This local shadows the field, so the token start time is the
                                // parse moment; the field is reset through this.startTime after
                                // the callback.
                                long startTime = System.currentTimeMillis();
                                certificate.setTokenStartTime(startTime);
                                // Validity is checked against this request's requestId and the
                                // number of files sent.
                                if (certificate.checkCertificateIsValid(requestId, fileInfos.size())) {
                                    res.errCode = 0;
                                    res.sdkCode = 0;
                                    res.errMsg = "OK";
                                    res.certificate = certificate;
                                } else {
                                    res.errCode = 21004;
                                    res.sdkCode = 99999;
                                    res.errMsg = "Preupload response data is invalid!";
                                    res.certificate = null;
                                }
                                if (listener != null) {
                                    listener.onPreUploadResult(res);
                                }
                                this.startTime = 0;
                            } else if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                                VodCertificate certificate = gson.fromJson(data.toString(), VodCertificate.class);
                                long startTime = System.currentTimeMillis();
                                certificate.setTokenStartTime(startTime);
                                // Video and audio certificates are checked against an id from
                                // VodUtils.generateVodId for this bizId instead of requestId.
                                if (certificate.checkCertificateIsValid(VodUtils.generateVodId(bizId), fileInfos.size())) {
                                    res.errCode = 0;
                                    res.sdkCode = 0;
                                    res.errMsg = "OK";
                                    res.certificate = certificate;
                                } else {
                                    res.errCode = 21004;
                                    res.sdkCode = 99999;
                                    res.errMsg = "Preupload response data is invalid!";
                                    res.certificate = null;
                                }
                                if (listener != null) {
                                    listener.onPreUploadResult(res);
                                }
                                this.startTime = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    res.errCode = 21004;
                    res.sdkCode = 99999;
                    res.errMsg = "Preupload response parse exception: " + e.getMessage();
                    res.certificate = null;
                    res.costTime = System.currentTimeMillis() - startTime;
                    if (listener != null) {
                        listener.onPreUploadResult(res);
                    }
                    startTime = 0;
                }
            }
        } else {
            onHttpFailure(request, response);
        }
    }

    /**
     * Posted so the cancel is ordered with sends and callbacks already queued on the handler.
     */
    public void cancelAsync() {
        handler.post(this::cancelPreUpload);
    }

    /**
     * Setting the flag before cancelling ensures any callback still queued sees it and reports a
     * cancel instead of a result.
     */
    private void cancelPreUpload() {
        logger.log("debug", TAG, "PreUploadClient", "cancel", "cancel", Thread.currentThread().getName());
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Only the host of the configured URL is pinned to the given IP; any other host, e.g. one
     * reached by redirect, resolves through the previous resolver.
     */
    private List lookupDns(Pair<String, String> dnsCMap, Dns def, String host) throws UnknownHostException {
        if (host.equals(SignalingUtils.extractHost(dnsCMap.first))) {
            logger.log("info", TAG, "PreUploadClient", "setDnsForIpDirect", "自定义dns解析：" + host + " -> " + dnsCMap.second, Thread.currentThread().getName());
            // getByName on an IP literal only parses it, so no DNS query is made for the pinned
            // host.
            return Collections.singletonList(InetAddress.getByName(dnsCMap.second));
        }
        return def.lookup(host);
    }

    /**
     * Both entry points funnel into handleRequestFailure with exactly one of the exception and
     * response set.
     */
    public final void onIoFailure(final @NonNull Request request, final @NonNull IOException e) {
        handleRequestFailure(request, e, null);
    }

    public final void onHttpFailure(final @NonNull Request request, final @NonNull Response response) {
        handleRequestFailure(request, null, response);
    }

    /**
     * Example with a two-domain list and singleRetryCnt 1: domain 0 fails twice, is reported, then
     * domain 1 is tried with singleRetryCount reset; after two failures there domainIndex reaches
     * 2 and the listener gets a failure with retryCount 3 after four attempts. Without a domain
     * list and maxRetryCount 2, three attempts are made and retryCount 2 is reported.
     */
    public final void handleRequestFailure(final Request request, final IOException e, final Response response) {
        String errorMessage = e != null ? e.toString() : (response != null ? response.message() : "");
        String responseCode = response != null ? String.valueOf(response.code()) : "";
        long costTime = System.currentTimeMillis() - startTime;
        if (hasApiDomain()) {
            logger.log("error", TAG, "PreUploadClient", "doSendRequest_onFailure",
                    "has apiDomainConfig, Preupload failed! Response code:" + responseCode + " error:" + errorMessage +
                            ", accumulatedRetryCount:" + accumulatedRetryCount + ", singleRetryCount:" + singleRetryCount +
                            ", maxSingleRetryCount:" + apiDomainPair.first.singleRetryCnt + ", currentDomainIndex:" + domainIndex +
                            ", domainListSize:" + apiDomainPair.first.list.size(), Thread.currentThread().getName());

            // When domainIndex is already past the list, control falls through to the shared
            // report and notify at the end.
            if (domainIndex < apiDomainPair.first.list.size()) {
                if (singleRetryCount < apiDomainPair.first.singleRetryCnt) {
                    singleRetryCount++;
                    accumulatedRetryCount++;
                    if (response != null) {
                        // Closing before a retry frees the connection; the final path leaves it
                        // open because notifyHttpError still reads its body.
                        response.close();
                    }
                    postRequest(request);
                } else {
                    // Each domain is reported once, when its retries run out, with the URL and
                    // retry count it reached.
                    reportRequest(e, response, false, preUploadUrl, getRetryLimit(), singleRetryCount, costTime);
                    domainIndex++;
                    if (domainIndex < apiDomainPair.first.list.size()) {
                        singleRetryCount = 0;
                        accumulatedRetryCount++;
                        if (response != null) {
                            response.close();
                        }
                        // newBuilder keeps the method, body and headers of the failed request and
                        // only the URL changes; rebuildRequest also updates preUploadUrl and may
                        // replace httpClient before the send is posted.
                        postRequest(rebuildRequest(request.newBuilder(), apiDomainPair, domainIndex));
                    } else {
                        if (e != null) {
                            notifyFailure(e);
                        }
                        if (response != null) {
                            notifyHttpError(response);
                        }
                    }
                }
                // Returning here keeps the shared report below from logging the final domain a
                // second time.
                return;
            }
        } else if (singleRetryCount < maxRetryCount) {
            logger.log("debug", TAG, "PreUploadClient", "doSendRequest_onFailure",
                    "Preupload failed! Response code:" + (response != null ? response.code() : "") + ", msg:error:" + errorMessage + ", singleRetryCount:" + singleRetryCount + ",maxSingleRetryCount:" + this.maxRetryCount, Thread.currentThread().getName());
            singleRetryCount++;
            if (response != null) {
                response.close();
            }
            postRequest(request);
            return;
        }
        // Reached when retries without a domain list run out, or when domainIndex was already past
        // the list.
        reportRequest(e, response, false, preUploadUrl, getRetryLimit(), singleRetryCount, costTime);
        if (e != null) {
            notifyFailure(e);
        }
        if (response != null) {
            notifyHttpError(response);
        }
    }

    /**
     * The per-URL retry limit reported alongside each request: the domain config's count when a
     * list exists, else the settings value.
     */
    public final int getRetryLimit() {
        return hasApiDomain() ? apiDomainPair.first.singleRetryCnt : maxRetryCount;
    }

    /**
     * An empty domain list counts as no config, so failures use the plain maxRetryCount path.
     */
    public final boolean hasApiDomain() {
        return apiDomainPair != null && apiDomainPair.first != null && apiDomainPair.first.list != null && !apiDomainPair.first.list.isEmpty();
    }

    /**
     * sdkCode is derived from the exception text by UploadConfigHolder.classifyErrorCode.
     */
    public final void notifyFailure(@NonNull final IOException e) {
        if (listener != null) {
            PreUploadResult res = new PreUploadResult();
            res.signalDomainAbTest = hasApiDomain() ? apiDomainPair.second : null;
            res.mimeType = mimeType;
            res.errCode = 21001;
            res.errMsg = e.toString();
            res.signalDomainAbTest = hasApiDomain() ? apiDomainPair.second : null;
            res.sdkCode = UploadConfigHolder.classifyErrorCode(res.errMsg);
            res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
            res.certificate = null;
            res.costTime = System.currentTimeMillis() - startTime;
            listener.onPreUploadResult(res);
        }
        startTime = 0;
    }

    /**
     * errCode uses CANCEL_CODE from MMSRequest, letting callers tell a cancel from a network
     * failure.
     */
    public final void notifyCancel() {
        if (listener != null) {
            PreUploadResult res = new PreUploadResult();
            res.errCode = CANCEL_CODE;
            res.sdkCode = 99999;
            res.errMsg = "user cancel";
            res.mimeType = mimeType;
            res.signalDomainAbTest = hasApiDomain() ? apiDomainPair.second : null;
            res.costTime = System.currentTimeMillis() - startTime;
            res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
            res.certificate = null;
            listener.onPreUploadResult(res);
        }
        startTime = 0;
    }

    /**
     * The raw response body is appended to the status message, e.g. a 502 gives the reason phrase
     * directly followed by the server's body text.
     */
    public final void notifyHttpError(@NonNull final Response response) {
        if (listener != null) {
            PreUploadResult res = new PreUploadResult();
            res.signalDomainAbTest = hasApiDomain() ? apiDomainPair.second : null;
            res.mimeType = mimeType;
            res.errCode = 21002;
            res.sdkCode = response.code();
            res.errMsg = response.message();
            if (response.body() != null) {
                try {
                    String resString = response.body().string();
                    res.errMsg += resString;
                } catch (Exception e) {
                    res.errMsg += (", parse body exception:" + e.toString());
                }
            }
            res.costTime = System.currentTimeMillis() - startTime;
            res.retryCount = hasApiDomain() ? accumulatedRetryCount : singleRetryCount;
            listener.onPreUploadResult(res);
        }
        startTime = 0;
    }

    /**
     * Used on a domain switch; the URL and optional IP for the new index come from
     * SignalingUtils.getPreUploadUrl.
     */
    public final Request rebuildRequest(Request.Builder builder, Pair<UploadCloudConfig.APIDomain, String> cloudConfigMap, int index) {
        Pair<String, String> dPair = SignalingUtils.getPreUploadUrl(mimeType, cloudConfigMap, index);
        preUploadUrl = dPair.first;
        builder.url(dPair.first);
        applyCustomDns(dPair);
        return builder.build();
    }

    // Resolves the pre-upload host to the given IP when one is configured
    public final void applyCustomDns(@NonNull Pair<String, String> dnsCMap) {
        // With an empty IP the client is left as is; otherwise a new client wraps the current
        // resolver, so each domain switch layers another resolver over the previous ones.
        if (!TextUtils.isEmpty(dnsCMap.second)) {
            OkHttpClient.Builder builder = httpClient.newBuilder();
            Dns def = httpClient.dns();
            builder.dns(host -> lookupDns(dnsCMap, def, host));
            httpClient = builder.build();
        }
    }

    public final String buildImageBody() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> header = new HashMap<>();

        header.put("version", 1);
        header.put("biz", bizId);
        header.put("request_id", requestId);
        // Milliseconds divided by 1000 give whole seconds, e.g. 12345 ms becomes 12, and the same
        // seconds value, bizId and requestId feed the sign.
        header.put("sign", SignalingUtils.generateUploadKey(System.currentTimeMillis() / 1000, bizId, requestId));

        header.put("sdk_version", "1.0");
        header.put("os_type", 0);
        header.put("uid", UploadConfigHolder.getExpireTime());
        String appVersion = UploadConfigHolder.getAccessKey();
        // An empty value falls back to "1" so app_version is always present.
        appVersion = TextUtils.isEmpty(appVersion) ? "1" : appVersion;
        header.put("app_version", appVersion);
        header.put("device_id", UploadConfigHolder.getBucketName());
        header.put("os_version", UploadConfigHolder.getEndpoint());
        header.put("platform", 1);
        header.put("support_sdk", UploadConfigHolder.getCdnDomain());
        header.put("device_model", UploadConfigHolder.getRegion());
        // user_token is added only when a token is set, so the key is absent rather than empty.
        if (!TextUtils.isEmpty(UploadConfigHolder.getToken())) {
            header.put("user_token", UploadConfigHolder.getToken());
        }

        map.put("_header", header);
        map.put("count", fileInfos.size());

        Map<String, Object>[] fList = buildFingerprintInfos();
        if (fList != null) {
            map.put("fingerprint_infos", fList);
        }

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String body = gson.toJson(map);
        logger.log("debug", TAG, "PreUploadClient", "buildImagePreUploadBody", "request body:" + body, Thread.currentThread().getName());
        return body;
    }

    /**
     * Describes one media file: mediatype is 1 for video and 2 for audio, with report data that
     * includes the current time in milliseconds.
     */
    public final String buildVodBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("biz", bizId);
        map.put("ver", 3);
        if (mimeType == UploadDef.MimeType.VIDEO) {
            map.put("mediatype", 1);
        } else if (mimeType == UploadDef.MimeType.AUDIO) {
            map.put("mediatype", 2);
        }

        Map<String, Object> reportData = new HashMap<String, Object>();
        reportData.put("sdkversion", "1.0");
        reportData.put("appversion", UploadConfigHolder.getAccessKey());
        reportData.put("osversion", UploadConfigHolder.getEndpoint());
        reportData.put("ostype", "0");
        // Concatenation with "" sends userid as a string even though the value is not one.
        reportData.put("userid", UploadConfigHolder.getExpireTime() + "");
        reportData.put("reporttime", System.currentTimeMillis());
        if (!TextUtils.isEmpty(UploadConfigHolder.getToken())) {
            reportData.put("user_token", UploadConfigHolder.getToken());
            reportData.put("token_type", 0);
        }
        map.put("reportdata", reportData);

        Map<String, Object>[] fList = buildFingerprintInfos();
        if (fList != null) {
            // Only the first file's fingerprint is sent, plus the attached file's when
            // buildFingerprintInfos filled slot 1.
            map.put("fingerprint_info", fList[0]);
            if (fList[1] != null) {
                map.put("cover_fingerprint_info", fList[1]);
            }
        }

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String body = gson.toJson(map);
        logger.log("debug", TAG, "PreUploadClient", "buildVodPreUploadBody", "request body:" + body, Thread.currentThread().getName());
        return body;
    }

    /**
     * All or nothing: if any file has an empty md5 or a size of 0 the whole result is null and no
     * fingerprints are sent, e.g. three images where the second lacks an md5 give null. Video and
     * audio use only the first file, so the list must hold at least one entry; any other media
     * type returns null.
     */
    public final Map<String, Object>[] buildFingerprintInfos() {
        Map<String, Object>[] fList = null;
        int fileCount = fileInfos.size();
        if (mimeType == UploadDef.MimeType.IMAGE) {
            // Java cannot create an array of a generic type, so a raw HashMap array is allocated
            // and filled with typed maps.
            fList = new HashMap[fileCount];
            for (int i = 0; i < fileCount; ++i) {
                fList[i] = new HashMap<>();
                if (TextUtils.isEmpty(fileInfos.get(i).getFileMd5()) || fileInfos.get(i).getFileSize() == 0) {
                    // md5 or size is null, do not report
                    return null;
                }
                fList[i].put("md5", fileInfos.get(i).getFileMd5());
                fList[i].put("fsize", fileInfos.get(i).getFileSize());
            }
        } else {
            if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                fList = new HashMap[]{new HashMap<>(), null};
                if (TextUtils.isEmpty(fileInfos.get(0).getFileMd5()) || fileInfos.get(0).getFileSize() == 0) {
                    // md5 or size is null, do not report
                    return null;
                }
                fList[0].put("md5", fileInfos.get(0).getFileMd5());
                fList[0].put("fsize", fileInfos.get(0).getFileSize());

                // The attached file's entry is added whenever its path is set, without the md5 and
                // size check applied to the main file.
                if (!TextUtils.isEmpty(fileInfos.get(0).getAttachFilePath())) {
                    fList[1] = new HashMap<>();
                    fList[1].put("md5", fileInfos.get(0).getAttachFileMd5());
                    fList[1].put("fsize", fileInfos.get(0).getAttachFileSize());
                }
            }
        }
        return fList;
    }
}
