/*
 * Posts a JSON report of a finished image, video or audio upload to a notify URL, and passes one
 * ReportResult per outcome to a ReportCallback. send() and every retry run through posted Handler
 * tasks, while OkHttp answers on its own threads and hands failures back into
 * handleRequestFailure. When SignalingUtils supplies a non-empty domain list, each domain gets
 * singleRetryCnt + 1 attempts before moving on to the next; otherwise one URL gets the settings
 * retry count. All the counters, the current URL, the client and the cancel flag are fields shared
 * across attempts, so one instance serves a single report.
 */
package mms.reportupload;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.UploadCloudConfig;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest;

import http.HttpClientProvider;
import app.logging8.RemoteLogger;
import threading.HandlerProvider;
import mms.upload.dispatch.FileUploadResult;
import upload.util.SignalingUtils;
import upload.util.UploadConfigHolder;
import upload.util.UploadSettings;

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
 * 上报上传客户端
 * <p>
 * 使用多 domain 重试机制：
 * 1. 获取 APIDomainConfig
 * 2. 遍历 domain 列表发起上报请求
 * 3. 每个 domain 内部根据 singleRetryCnt 重试
 *
 */
public class ReportUploadClient extends MMSRequest {

    /**
     * Passed to the superclass and used as the tag on every log line.
     */
    private static final String MODULE_NAME = "MMSGU_ReportUpload";

    public final RemoteLogger logger;

    public final int bizId;

    /**
     * Handler that runs send, cancel and every attempt, so the sending steps follow one another in
     * a set order.
     */
    public Handler handler;

    /**
     * The latest enqueued call, kept so cancelCall can abort whichever attempt is in flight.
     */
    public Call oKHttpCall;

    /**
     * Retry limit from the settings, used only when hasApiDomainConfig() is false.
     */
    public int maxSingleRetryCount;

    /**
     * Applied separately to the connect, read and write timeouts of each attempt.
     */
    public int timeoutMillis;

    /**
     * Retries made on the current URL; reset to 0 when switching to the next domain.
     */
    public int singleRetryCount;

    /**
     * Set when send runs and back to 0 after a final failure, cancel or null body, so elapsed
     * times cover all attempts, retries included.
     */
    public long startTime;

    /**
     * Replaced by setCustomDns when a fixed address is given; doSendRequest reads whatever client
     * is current at send time.
     */
    public OkHttpClient oKHttpClient;

    public ReportCallback mReportCallback;

    public final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Source of the ids, mime type, URL, size and md5 copied into both the request body and every
     * result.
     */
    public final FileUploadResult uploadInfo;

    // APIDomain Config & 当前 domain 索引
    public Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig = null;
    /**
     * Index into apiDomainConfig.first.list; once it reaches the list size no domain is left.
     */
    public int currentDomainIndex = 0;

    /**
     * Counts every retry across all domains and is never reset; results report it instead of
     * singleRetryCount when a domain config exists.
     */
    public int accumulatedRetryCount = 0;

    // 当前请求的 URL
    public String currentUrl;

    /**
     * Never cleared, so a cancelled instance cancels every later attempt too.
     */
    public boolean isCanceled = false;

    /**
     * Retry count and timeout are read once here, so later settings changes don't affect an
     * instance that already exists.
     */
    public ReportUploadClient(int bizId, FileUploadResult fileUploadResult) {
        super(MODULE_NAME);
        this.bizId = bizId;
        this.uploadInfo = fileUploadResult;
        this.singleRetryCount = 0;
        this.startTime = 0;
        this.logger = RemoteLogger.getInstance();
        this.handler = HandlerProvider.getInstance().getHandler();
        this.maxSingleRetryCount = UploadSettings.getSignalingRetryCount();
        this.timeoutMillis = UploadSettings.getSignalingTimeoutMs();

        logger.log("debug", MODULE_NAME,
                "ReportUploadClient", "ReportUploadClient",
                "timeout:" + timeoutMillis + ", mMaxRetryCount:" + maxSingleRetryCount,
                Thread.currentThread().getName());
    }

    /**
     * Outcome handed to the callback; resultCode and errorCode hold the fixed numbers set by
     * whichever branch ended the report.
     */
    public static class ReportResult {
        public String serviceId;
        public String imageId;
        public UploadDef.MimeType mimeType;
        public int resultCode;
        public int errorCode;
        public String message;
        public long elapsedTime;
        public int retryCount;
        // 当前请求的 domain
        public String domain;
    }

    /**
     * Receives the ReportResult of each terminal outcome: success, parse error, HTTP error,
     * network failure or cancel.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public interface ReportCallback extends MMSRequest.RequestCallback {
        void onResult(ReportResult result);
    }

    /**
     * Posted so the start time, the callback and the first request are all set up on the handler
     * thread.
     */
    public void send(ReportCallback callback) {
        handler.post(() -> {
            startTime = System.currentTimeMillis();
            super.setRequestCallback(callback);
            startSend(callback);
        });
    }

    /**
     * Posted to the same handler, so a retry already queued there runs after the flag is set and
     * reports cancel instead of sending.
     */
    public void cancelUpload() {
        handler.post(this::cancelCall);
    }

    private void cancelCall() {
        logger.log("debug", MODULE_NAME,
                "ReportUploadClient", "cancel",
                "cancel",
                Thread.currentThread().getName());

        isCanceled = true;

        if (oKHttpCall != null) {
            oKHttpCall.cancel();
        }
    }

    /**
     * Builds the first request and the per-bizId client, then queues the first attempt.
     */
    private void startSend(ReportCallback callback) {
        mReportCallback = callback;

        CacheControl cacheControl = new CacheControl.Builder().noCache().build();
        Request.Builder requestBuilder = new Request.Builder();
        String uploadReportBody = null;

        // A body is built only for IMAGE, VIDEO and AUDIO, each type with its own JSON layout.
        if (uploadInfo.mimeType == UploadDef.MimeType.IMAGE) {
            uploadReportBody = buildImageReportBody(bizId, uploadInfo);
        } else if (uploadInfo.mimeType == UploadDef.MimeType.VIDEO
                || uploadInfo.mimeType == UploadDef.MimeType.AUDIO) {
            uploadReportBody = buildVodReportBody(bizId, uploadInfo);
        }

        // 获取 APIDomain 配置
        apiDomainConfig = SignalingUtils.getApiDomainConfig();
        // 构建第一个 domain 的 URL
        Pair<String, String> notifyInfo = SignalingUtils.getNotifyUrl(uploadInfo.mimeType,
                apiDomainConfig, currentDomainIndex);
        // Kept in a field because retries and result reports name the URL that was actually tried.
        currentUrl = notifyInfo.first;

        // noCache keeps OkHttp from serving or validating the POST from a cache.
        requestBuilder.url(currentUrl)
                .post(RequestBody.create(mediaType, uploadReportBody))
                .cacheControl(cacheControl);

        Request request = requestBuilder.build();

        logger.log("debug", MODULE_NAME,
                "ReportUploadClient", "sendRequest",
                "report upload request:" + request,
                Thread.currentThread().getName());

        // Starts from the shared client for this bizId and puts the signaling timeout on all three
        // phases.
        oKHttpClient = HttpClientProvider.getInstance().getClient(bizId)
                .newBuilder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();

        if (oKHttpClient != null) {
            // Must run before posting, since doSendRequest takes oKHttpClient from the field when
            // it runs and needs the DNS override already in place.
            setCustomDns(notifyInfo);
            postSendRequest(request);
        } else {
            // Without a client, a result carrying the fixed code 99999 goes straight to the
            // callback and no request is sent.
            if (mReportCallback != null) {
                ReportResult reportResult = new ReportResult();
                reportResult.serviceId = uploadInfo.serviceId;
                reportResult.imageId = uploadInfo.fileId;
                reportResult.mimeType = uploadInfo.mimeType;
                reportResult.resultCode = 99999;
                reportResult.errorCode = 99999;
                reportResult.message = "ok http create failed!";
                reportResult.elapsedTime = System.currentTimeMillis() - startTime;
                reportResult.retryCount = hasApiDomainConfig() ? accumulatedRetryCount : singleRetryCount;
                mReportCallback.onResult(reportResult);
            }
            startTime = 0;
        }
    }

    /**
     * Every attempt, first or retry, goes through the handler, which moves retries started on
     * OkHttp callback threads back onto it.
     */
    public final void postSendRequest(Request request) {
        handler.post(() -> doSendRequest(request));
    }

    /**
     * Checks the cancel flag first, so a retry posted before cancel sends nothing.
     */
    private void doSendRequest(Request request) {
        if (isCanceled) {
            reportCancel();
            logger.log("debug", MODULE_NAME,
                    "ReportUploadClient", "doSendRequest",
                    "report cancel",
                    Thread.currentThread().getName());
            return;
        }

        oKHttpCall = oKHttpClient.newCall(request);
        // enqueue is asynchronous; onFailure and onResponse run on OkHttp's threads, not on the
        // handler.
        oKHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // cancel() on a running call makes OkHttp fail it with an IOException, so a cancel
                // lands here and is reported as cancel, not passed to retry handling.
                if (isCanceled) {
                    long itemUseTime = System.currentTimeMillis() - startTime;
                    reportRequestResult(null, null, true, currentUrl,
                            getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);
                    reportCancel();
                    logger.log("debug", MODULE_NAME,
                            "ReportUploadClient", "doSendRequest_onFailure",
                            "report cancel",
                            Thread.currentThread().getName());
                } else {
                    handleFailure(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Measured from startTime, so this is the time since send(), not just this
                // attempt.
                long itemUseTime = System.currentTimeMillis() - startTime;

                if (isCanceled) {
                    reportRequestResult(null, null, true, currentUrl,
                            getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);
                    reportCancel();
                    logger.log("debug", MODULE_NAME,
                            "ReportUploadClient", "doSendRequest_onFailure",
                            "report cancel",
                            Thread.currentThread().getName());
                    response.close();
                    return;
                }

                // Only logged here; the retry decision itself is made in handleRequestFailure.
                int maxRetryCount = hasApiDomainConfig() ?
                        apiDomainConfig.first.singleRetryCnt : maxSingleRetryCount;

                logger.log("debug", MODULE_NAME,
                        "ReportUploadClient", "doSendRequest_onResponse",
                        "response:" + response +
                                ", singleRetryCount:" + singleRetryCount +
                                ", maxSingleRetryCount:" + maxRetryCount,
                        Thread.currentThread().getName());

                // Filled in before branching but used only on the 2xx path; failures build their
                // own results.
                ReportResult reportResult = new ReportResult();
                reportResult.serviceId = uploadInfo.serviceId;
                reportResult.imageId = uploadInfo.fileId;
                reportResult.mimeType = uploadInfo.mimeType;
                // 设置当前请求的 domain
                reportResult.domain = hasApiDomainConfig() ? apiDomainConfig.second : null;

                // Non-2xx codes go through the same retry rules as network errors; the response is
                // closed once that handling returns.
                if (!response.isSuccessful()) {
                    handleResponseFailure(request, response);
                    response.close();
                } else {
                    reportRequestResult(null, response, false, currentUrl,
                            getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);

                    ResponseBody responseBody = response.body();
                    reportResult.elapsedTime = (System.currentTimeMillis() - startTime);
                    reportResult.retryCount = hasApiDomainConfig() ?
                            accumulatedRetryCount : singleRetryCount;

                    // A missing body ends the report here with its own result code, and startTime
                    // is reset.
                    if (responseBody == null) {
                        reportResult.resultCode = 21004;
                        reportResult.errorCode = 99999;
                        reportResult.message = "ReportUpload response-data is null";

                        if (mReportCallback != null) {
                            mReportCallback.onResult(reportResult);
                        }
                        startTime = 0;
                        return;
                    }

                    // optInt gives 0 when "code" is missing, but getString throws when "msg" is
                    // missing, which sends the report to the catch branch. Example:
                    // {"code":5,"msg":"x"} gives resultCode 41003 and errorCode 5, while
                    // {"code":0,"msg":"ok"} gives resultCode 0.
                    try {
                        String bodyStr = responseBody.string();
                        JSONObject obj = new JSONObject(bodyStr);
                        int retCode = obj.optInt("code");
                        String msg = obj.getString("msg");
                        reportResult.resultCode = (retCode == 0) ? 0 : 41003;
                        reportResult.errorCode = retCode;
                        reportResult.message = msg;

                        if (mReportCallback != null) {
                            mReportCallback.onResult(reportResult);
                        }
                    } catch (Exception e) {
                        reportResult.resultCode = 41004;
                        reportResult.errorCode = 99999;
                        reportResult.message = "ReportUpload response parse exception: " + e.getMessage();

                        if (mReportCallback != null) {
                            mReportCallback.onResult(reportResult);
                        }
                        startTime = 0;
                    }
                }
            }
        });
    }

    /**
     * 处理请求失败（IOException 或非 200 响应）
     */
    public final void handleRequestFailure(@NonNull Request request,
                                           @Nullable IOException e,
                                           @Nullable Response response) {

        // Takes the IOException text if there is one, else the HTTP reason phrase, else an empty
        // string.
        String errorMessage = e != null ? e.toString() : (response != null ? response.message() : "");
        long itemUseTime = System.currentTimeMillis() - startTime;

        // With singleRetryCnt 2 and three domains, each domain gets 3 attempts;
        // accumulatedRetryCount goes up 2 per domain plus 1 per switch and reaches 8 when the last
        // domain fails.
        if (hasApiDomainConfig()) {
            // 使用 APIDomain 配置进行重试
            logger.log("error", MODULE_NAME,
                    "ReportUploadClient", "doSendRequest_onFailure",
                    "has apiDomainConfig, error:" + errorMessage +
                            ", accumulatedRetryCount:" + accumulatedRetryCount +
                            ", singleRetryCount:" + singleRetryCount +
                            ", maxSingleRetryCount:" + apiDomainConfig.first.singleRetryCnt +
                            ", currentDomainIndex:" + currentDomainIndex +
                            ", domainListSize:" + apiDomainConfig.first.list.size(),
                    Thread.currentThread().getName());

            // 当前 domain 内重试
            if (currentDomainIndex < apiDomainConfig.first.list.size()) {
                // Resends the same Request object, so URL, body and DNS override stay the same.
                if (singleRetryCount < apiDomainConfig.first.singleRetryCnt) {
                    // 同一 domain 内重试
                    singleRetryCount++;
                    accumulatedRetryCount++;
                    postSendRequest(request);
                    return;
                }

                // 上报 domain 重试结束
                reportRequestResult(e, response, false, currentUrl,
                        getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);

                // 切换到下一个 domain
                currentDomainIndex++;
                // singleRetryCount starts over for the new domain, but the switch itself still
                // counts as an accumulated retry.
                if (currentDomainIndex < apiDomainConfig.first.list.size()) {
                    singleRetryCount = 0;
                    accumulatedRetryCount++;
                    Request.Builder newRequestBuilder = request.newBuilder();
                    // newBuilder keeps method, body and headers; only the URL changes, and the
                    // client gets the new domain's DNS override.
                    Request newRequest = buildRetryRequest(newRequestBuilder, apiDomainConfig, currentDomainIndex);
                    postSendRequest(newRequest);
                    return;
                }

                // 所有 domain 都失败了
                if (e != null) {
                    reportFailure(e);
                }
                if (response != null) {
                    reportHttpError(response);
                }
                return;
            }

            // Reached only when the index was already past the list on entry, which ends the
            // report without any retry.
            reportRequestResult(e, response, false, currentUrl,
                    getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);

            if (e != null) {
                reportFailure(e);
            }
            if (response != null) {
                reportHttpError(response);
            }
        } else {
            // 没有 APIDomain 配置，直接使用单次重试逻辑
            if (singleRetryCount < maxSingleRetryCount) {
                logger.log("debug", MODULE_NAME,
                        "ReportUploadClient", "doSendRequest_onFailure",
                        "error:" + errorMessage +
                                ", singleRetryCount:" + singleRetryCount +
                                ",maxSingleRetryCount:" + maxSingleRetryCount,
                        Thread.currentThread().getName());

                singleRetryCount++;
                postSendRequest(request);
                return;
            }

            reportRequestResult(e, response, false, currentUrl,
                    getMaxRetryCountForDomain(), singleRetryCount, itemUseTime);

            //如果发生网络错误，都上报失败
            if (e != null) {
                reportFailure(e);
            }

            //如果是non-200返回错误，上报失败
            if (response != null) {
                reportHttpError(response);
            }
        }
    }

    /**
     * Final result for a network failure; errorCode is chosen from the exception text.
     */
    public final void reportFailure(@NonNull IOException e) {
        if (mReportCallback != null) {
            ReportResult reportResult = new ReportResult();
            reportResult.serviceId = uploadInfo.serviceId;
            reportResult.imageId = uploadInfo.fileId;
            reportResult.mimeType = uploadInfo.mimeType;
            reportResult.resultCode = 41001;
            reportResult.message = e.toString();
            // 设置当前请求的 domain
            reportResult.domain = hasApiDomainConfig() ? apiDomainConfig.second : null;

            // Matches lowercase substrings of toString(); a SocketTimeoutException matches
            // "timeout" through its class name and gets 91002.
            if (reportResult.message.toLowerCase().contains("unable to resolve host")) {
                reportResult.errorCode = 91001;
            } else if (reportResult.message.toLowerCase().contains("timeout")) {
                reportResult.errorCode = 91002;
            } else {
                reportResult.errorCode = 99999;
            }
            reportResult.elapsedTime = (System.currentTimeMillis() - startTime);
            reportResult.retryCount = hasApiDomainConfig() ?
                    accumulatedRetryCount : singleRetryCount;

            mReportCallback.onResult(reportResult);
        }
        startTime = 0;
    }

    /**
     * Uses resultCode 41001 like network failures, with the message "user cancel" to tell them
     * apart.
     */
    public final void reportCancel() {
        if (mReportCallback != null) {
            ReportResult reportResult = new ReportResult();
            reportResult.serviceId = uploadInfo.serviceId;
            reportResult.imageId = uploadInfo.fileId;
            reportResult.mimeType = uploadInfo.mimeType;
            reportResult.resultCode = 41001;
            reportResult.errorCode = 99999;
            reportResult.message = "user cancel";
            // 设置当前请求的 domain
            reportResult.domain = hasApiDomainConfig() ? apiDomainConfig.second : null;

            reportResult.elapsedTime = (System.currentTimeMillis() - startTime);
            reportResult.retryCount = hasApiDomainConfig() ?
                    accumulatedRetryCount : singleRetryCount;

            mReportCallback.onResult(reportResult);
        }
        startTime = 0;
    }

    /**
     * errorCode carries the HTTP status and message carries the reason phrase.
     */
    public final void reportHttpError(@NonNull Response response) {
        if (mReportCallback != null) {
            ReportResult reportResult = new ReportResult();
            reportResult.serviceId = uploadInfo.serviceId;
            reportResult.imageId = uploadInfo.fileId;
            reportResult.mimeType = uploadInfo.mimeType;
            // 设置当前请求的 domain
            reportResult.domain = hasApiDomainConfig() ? apiDomainConfig.second : null;
            reportResult.resultCode = 41002;
            reportResult.errorCode = response.code();
            reportResult.message = response.message();
            reportResult.elapsedTime = (System.currentTimeMillis() - startTime);
            reportResult.retryCount = hasApiDomainConfig() ?
                    accumulatedRetryCount : singleRetryCount;

            mReportCallback.onResult(reportResult);
        }
        startTime = 0;
    }

    // ========== 辅助方法 ==========

    /**
     * 获取当前 domain 的最大单次重试次数
     */
    public final int getMaxRetryCountForDomain() {
        // Value passed to reportRequestResult as the retry limit of the current URL.
        return hasApiDomainConfig() ?
                apiDomainConfig.first.singleRetryCnt : maxSingleRetryCount;
    }

    /**
     * 检查是否有有效的 APIDomain 配置
     */
    public final boolean hasApiDomainConfig() {
        // A null or empty domain list counts as no config, which falls back to the single URL and
        // the settings retry count.
        return apiDomainConfig != null
                && apiDomainConfig.first != null
                && apiDomainConfig.first.list != null
                && !apiDomainConfig.first.list.isEmpty();
    }

    /**
     * 处理网络异常等重试场景
     */
    public final void handleFailure(@NonNull Request request, @NonNull IOException e) {
        handleRequestFailure(request, e, null);
    }

    /**
     * 处理 HTTP 非2xx 响应（用于判断是否需要重试）
     */
    public final void handleResponseFailure(@NonNull Request request, @NonNull Response response) {
        handleRequestFailure(request, null, response);
    }

    /**
     * As a side effect, updates currentUrl and may replace oKHttpClient, so it has to run before
     * the request is posted.
     */
    public final Request buildRetryRequest(@NonNull Request.Builder requestBuilder,
                                           @NonNull Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig,
                                           int currentDomainIndex) {
        Pair<String, String> notifyInfo = SignalingUtils.getNotifyUrl(uploadInfo.mimeType,
                apiDomainConfig, currentDomainIndex);
        currentUrl = notifyInfo.first;
        requestBuilder.url(notifyInfo.first);
        setCustomDns(notifyInfo);
        return requestBuilder.build();
    }

    /**
     * Nothing changes when notifyInfo.second is empty; otherwise a new client is built whose DNS
     * pins the URL's host to that address.
     */
    public final void setCustomDns(@NonNull Pair<String, String> notifyInfo) {
        if (!TextUtils.isEmpty(notifyInfo.second)) {
            OkHttpClient.Builder httpClientBuilder = oKHttpClient.newBuilder();
            Dns originDns = oKHttpClient.dns();
            // Each call wraps the DNS of the current client, so earlier overrides stay in the
            // chain and still apply to their own hosts.
            httpClientBuilder.dns(hostname -> {
                List<InetAddress> origin = null;
                if (hostname.equals(SignalingUtils.extractHost(notifyInfo.first))) {
                    logger.log("info", MODULE_NAME,
                            "ReportUploadClient", "sendRequest",
                            "自定义dns解析：" + hostname + " -> " + notifyInfo.second,
                            Thread.currentThread().getName());

                    // getByName on an IP literal builds the address without a DNS lookup; a host
                    // name there would be resolved normally.
                    InetAddress address = InetAddress.getByName(notifyInfo.second);
                    origin = Collections.singletonList(address);
                    return origin;
                }
                // Any other host goes to the DNS of the client that was wrapped.
                return originDns.lookup(hostname);
            });
            oKHttpClient = httpClientBuilder.build();
        }
    }

    /**
     * Builds the image report: a "_header" map with request id, signature and config values, plus
     * file fields at the top level.
     */
    public final String buildImageReportBody(int bizId, FileUploadResult result) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> headerInfo = new HashMap<>();

        headerInfo.put("version", 1);
        headerInfo.put("biz", bizId);
        // A random UUID without its dashes, 32 hex characters, also passed into the signature.
        String requestId = UUID.randomUUID().toString().replaceAll("-", "");
        headerInfo.put("request_id", requestId);
        // The signature uses the current time in seconds, the bizId and this request id, so each
        // call makes a new value.
        headerInfo.put("sign", SignalingUtils.generateUploadKey(System.currentTimeMillis() / 1000, bizId, requestId));
        headerInfo.put("sdk_version", "1.0");
        headerInfo.put("os_type", 0);
        headerInfo.put("cpu_model", "");
        headerInfo.put("uid", UploadConfigHolder.getExpireTime());
        headerInfo.put("app_version", UploadConfigHolder.getAccessKey());
        headerInfo.put("device_id", UploadConfigHolder.getBucketName());
        headerInfo.put("os_version", UploadConfigHolder.getEndpoint());
        headerInfo.put("platform", 1);
        headerInfo.put("support_sdk", "");
        headerInfo.put("device_model", "");
        body.put("_header", headerInfo);
        body.put("service_id", result.serviceId);
        body.put("img_id", result.fileId);
        body.put("url", result.filePlayUrl);
        body.put("fsize", result.fileSize);
        // Seconds since the epoch, like the timestamp given to the signature.
        body.put("finish_time", System.currentTimeMillis() / 1000);
        body.put("md5", result.fileMd5);

        // disableHtmlEscaping keeps characters such as '=' and '&' in URLs literal, and
        // serializeNulls writes null fields as null instead of dropping them.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();

        logger.log("debug", MODULE_NAME,
                "ReportUploadClient", "buildImageReportUploadBody",
                "request body:" + gson.toJson(body),
                Thread.currentThread().getName());

        return gson.toJson(body);
    }

    /**
     * Builds the video or audio report as flat keys plus "fileinfos" and "reportdata" maps.
     */
    public final String buildVodReportBody(int bizId, FileUploadResult result) {
        Map<String, Object> body = new HashMap<>();

        // The id goes under "vid" for video and "mid" for audio; it is also always sent as
        // "extendid".
        if (result.mimeType == UploadDef.MimeType.VIDEO) {
            body.put("vid", result.fileId);
        }
        if (result.mimeType == UploadDef.MimeType.AUDIO) {
            body.put("mid", result.fileId);
        }
        body.put("biz", bizId);
        body.put("ver", 1);
        body.put("serviceid", result.serviceId);
        body.put("extendid", result.fileId);
        body.put("fsize", result.fileSize);
        body.put("md5", result.fileMd5);
        body.put("videourl", result.filePlayUrl);
        body.put("cover", result.cover);
        body.put("cover_md5", result.coverMd5);
        body.put("cover_fsize", result.coverSize);
        body.put("code", result.code);

        Map<String, Object> fileInfo = new HashMap<>();
        // All media details are sent as 0; only mediatype varies.
        fileInfo.put("width", 0);
        fileInfo.put("height", 0);
        fileInfo.put("duration", 0);
        fileInfo.put("fps", 0);
        fileInfo.put("vbitrate", 0);
        fileInfo.put("abitrate", 0);

        // mediatype is 1 for video and 2 for anything else, which here means audio.
        if (result.mimeType == UploadDef.MimeType.VIDEO) {
            fileInfo.put("mediatype", 1);
        } else {
            fileInfo.put("mediatype", 2);
        }

        body.put("fileinfos", fileInfo);

        Map<String, String> otherInfo = new HashMap<>();
        // Sent as the string "0", whereas the image header sends os_type as the number 0.
        otherInfo.put("ostype", "0");
        body.put("reportdata", otherInfo);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();

        String requestBody = gson.toJson(body);

        logger.log("debug", MODULE_NAME,
                "ReportUploadClient", "buildVodReportUploadBody",
                "request body:" + requestBody,
                Thread.currentThread().getName());

        return requestBody;
    }

}
