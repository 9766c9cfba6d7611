package com.dalveren.shpssdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.network.TaskExecutor2;
import com.dalveren.shpssdk.net.http.io.ResponseCallback2;
import com.dalveren.shpssdk.net.http.model.MultipartSection;
import com.dalveren.shpssdk.net.http.urlconnection.ExecutableRequest;
import com.dalveren.shpssdk.net.request.Headers2;
import com.dalveren.shpssdk.net.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManager;

/**
 * <p>
 * 轻量级网络请求管理器，负责基于底层 HTTP 客户端执行请求，
 * 管理默认请求头、基础 URL 和 SSL 配置，并提供统一的回调机制。
 */
public class RequestManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile RequestManager instance;
    private static final String TAG = "uuvvuwwvw";
    /**
     * Filled only by initDefaultParams. Every get and postWithStatus copies these entries into a
     * new header builder.
     */
    private final HashMap<String, String> defaultParams = new HashMap<>();
    private final NetworkClient client = new NetworkClient();
    private String originalUrl;
    private String baseUrl;

    private RequestManager() {
    }

    /**
     * 将默认参数转换为请求头构建器
     *
     * @return HeadersBuilder 实例
     */
    private Headers2.HeadersBuilder toFormBody() {
        Headers2.HeadersBuilder formBuilder = new Headers2.HeadersBuilder();
        for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
            formBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        return formBuilder;
    }

    /**
     * 获取单例实例
     *
     * @return RequestManager 实例
     */
    public static RequestManager getInstance() {
        // The first check skips locking once the instance exists. The second check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行请求
     *
     * @param url         请求 URL
     * @param headers     请求头
     * @param bodyBuilder 请求体
     * @param callback    请求响应回调
     */
    public void executeRequest(String url, Headers2.HeadersBuilder headers, MultipartSection bodyBuilder, final RequestCallback callback) {
        // 基础 URL 未配置，触发回调并提前返回
        if (TextUtils.isEmpty(baseUrl)) {
            // Only the presence of baseUrl is checked; the url argument is sent as given. Code -1
            // marks "no base URL", and a null callback is allowed.
            if (callback != null)
                callback.onFailure(-1, HexXorCodec.decodeXorHex("3D1A050157331A06030C", "uuvuwvwvw"));
            return;
        }

        /* 创建请求对象 */
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setMediaType(ExecutableRequest.MediaType2.MEDIA_TYPE)
                .setHeaders(headers)
                .setBody(bodyBuilder)
                .build();

        /* 异步执行, 将请求添加到调度器队列中执行. */
        client.newCall(request).enqueue(new ResponseCallback2() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (callback == null) return;

                int statusCode = httpResponse.getStatusCode();
                // Only exactly 200 counts as success. Any other status, including other 2xx codes,
                // goes to onFailure with that status code.
                if (statusCode == 200) {
                    /* 状态码 200 时把响应交给回调 */
                    callback.onResponse(httpResponse);
                } else {
                    /*HTTP 层错误 */
                    callback.onFailure(statusCode, httpResponse.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // -919 marks a transport exception, kept apart from HTTP status codes and the -1
                // used for a missing base URL.
                if (callback != null) callback.onFailure(-919, e.toString());
            }
        });
    }

    /**
     * 初始化请求管理器（空实现）
     *
     * @param context 上下文
     */
    public void init(Context context) {
        //no-op
    }

    /**
     * 设置基础 URL 并补全协议前缀
     *
     * @param baseUrl 原始 URL 地址
     */
    public void setBaseUrl(String baseUrl) {
        // A null or empty argument is ignored, so the previous originalUrl and baseUrl stay.
        if (!TextUtils.isEmpty(baseUrl)) {
            originalUrl = baseUrl;
            // The prefix test and the stored value in the matching branch use the lowercased copy.
            // The other branch prepends to originalUrl, keeping its case.
            baseUrl = baseUrl.toLowerCase();
            if (baseUrl.startsWith(HexXorCodec.decodeXorHex("1F010306054F5A5A", "wuwvvuuuv"))
                    || baseUrl.startsWith(HexXorCodec.decodeXorHex("1D0201054D5A58", "uvuuwuwuw"))) {
                this.baseUrl = baseUrl;
            } else {
                this.baseUrl = HexXorCodec.decodeXorHex("1F010106044C5A58", "wuuvwvuwu") + originalUrl;
            }
        }
    }

    /**
     * 获取原始 URL 地址
     *
     * @return 原始 URL
     */
    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * 应用 SSL 参数
     *
     * @param signature 配置参数
     */
    public void applySslParams(HashMap<String, String> signature) {
        // Passes no KeyManager array.
        applySslConfig(signature, null);
    }

    /**
     * 向基础 URL 下的固定路径发起请求
     *
     * @param bodyBuilder 请求体
     * @param callback    请求回调
     */
    public void getWithPath(MultipartSection bodyBuilder, RequestCallback callback) {
        get((baseUrl == null ? "" : baseUrl) + HexXorCodec.decodeXorHex("5901455A141A18101E11", "vwvuwuvvw"), bodyBuilder, callback);
    }

    /**
     * 应用 SSL 配置（参数为空时忽略）
     *
     * @param signature      配置参数
     * @param certPinnerHost KeyManager 数组
     */
    public void applySslConfig(HashMap<String, String> signature, KeyManager[] certPinnerHost) {
        // A null or empty map leaves the existing SSL config untouched.
        if (signature != null && signature.size() > 0) {
            client.setSslConfig(signature, certPinnerHost);
        }
    }

    /**
     * 初始化默认请求参数
     *
     * @param params 参数列表
     */

    public void initDefaultParams(HashMap<String, String> params) {
        // Clearing first keeps entries from an earlier call from lingering. The UUID below is
        // regenerated on every call.
        defaultParams.clear();

        defaultParams.put(HexXorCodec.decodeXorHex("35181B021019035B230F0710", "vwuvuwwvw"), HexXorCodec.decodeXorHex("03100D015A0619141F19", "wuuuuvuuv"));

        // 随机 UUID
        defaultParams.put(HexXorCodec.decodeXorHex("061F180710135A03041414121E11", "uwwwuvwwv"), UUID.randomUUID().toString());

        defaultParams.put(HexXorCodec.decodeXorHex("1606063E12", "wvvwvvuww"), "" + AppContextHolder.getInstance().getVersionCode());
        defaultParams.put(HexXorCodec.decodeXorHex("04111E231005041F1A19", "wuuuuwwvu"), HexXorCodec.decodeXorHex("444E4446", "wvuvuwwww"));
        defaultParams.put(HexXorCodec.decodeXorHex("1A05", "uvuwvwwwu"), HexXorCodec.decodeXorHex("14191104181E12", "uwuvwwvuu"));

        defaultParams.put(HexXorCodec.decodeXorHex("1A06001305", "uuvvwuvvw"), "" + DeviceInfo.getSdkVersion());
        defaultParams.put(HexXorCodec.decodeXorHex("181911121B", "uvuwwvuuv"), DeviceInfo.getModel());
        defaultParams.put(HexXorCodec.decodeXorHex("1405171812", "vwvvvuuvw"), DeviceInfo.getBrand());

        // 若有传入参数，直接合并
        if (params != null && !params.isEmpty()) {
            // Added after the built-in entries, so caller values replace built-ins with the same
            // key.
            defaultParams.putAll(params);
        }
    }

    /**
     * 附带状态码与时间戳请求头发送请求
     * @param status    状态码
     * @param mparts    请求体
     * @param callback  请求回调
     */
    public void postWithStatus(int status, MultipartSection mparts, RequestCallback callback) {
        // toFormBody returns a new builder, so these two headers never leak into defaultParams.
        // The timestamp is milliseconds since the epoch.
        Headers2.HeadersBuilder headers = toFormBody();
        headers.addHeader(HexXorCodec.decodeXorHex("05190501230E0510", "uvvuwwuuv"), String.valueOf(status));
        headers.addHeader(HexXorCodec.decodeXorHex("050C121201", "vvvwuwvuu"), String.valueOf(System.currentTimeMillis()));

        // With a null baseUrl the request never goes out, because executeRequest reports -1 first.
        String url = (baseUrl == null ? "" : baseUrl) + HexXorCodec.decodeXorHex("58034559041D050510145A0413071A0702", "wuvvwuuvu");
        executeRequest(url, headers, mparts, callback);
    }

    /**
     * 将 Runnable 提交到调度器执行
     *
     * @param r Runnable 对象
     */
    public void postToExecutor(Runnable r) {
        // A null runnable or dispatcher is dropped without any callback.
        if (r != null) {
            TaskExecutor2 exe = this.client.getDispatcher();
            if (exe != null) {
                exe.execute(r);
            }
        }
    }

    /**
     * 使用默认请求头执行请求
     *
     * @param url      请求 URL
     * @param bodyBuilder 请求体
     * @param callback 请求响应回调
     */
    public void get(String url, MultipartSection bodyBuilder, RequestCallback callback) {
        // Sends only the default params as headers; there is no per-call header argument.
        executeRequest(url, toFormBody(), bodyBuilder, callback);
    }

    /**
     * 请求结果码定义
     */
    public static final class ResultCode {
        /**
         * 成功
         */
        public static final int SUCCESS = 0;
        /* 网络错误 */
        public static final int ERROR_NETWORK = 1;
        /* 请求超时 */
        public static final int ERROR_TIMEOUT = 2;
        /* 服务器错误 */
        public static final int ERROR_SERVER = 3;
        /* 未知错误 */
        public static final int ERROR_UNKNOWN = 4;
    }

    /**
     * 字符串常量
     */
    public static final class HeaderKeys {
        /**
         * Private constructor: the class only holds constants, which are decoded once at class
         * initialization.
         */
        private HeaderKeys() {
        }

        public static final String PRIMARY_HEADER = HexXorCodec.decodeXorHex("5A004659041D06041016590713071A0403", "uvuvwuvwu");
        public static final String SECONDARY_HEADER = HexXorCodec.decodeXorHex("59014559141919101E11", "vwvvwvwvw");
    }
}
