package com.dalveren.mms.mmsgenericuploader.sdkmanager;

import android.text.TextUtils;

import app.upload9.ServiceCertificate;
import http.HttpClientProvider;
import mms.upload.dispatch.FileUploadResult;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the file, then its attached file, to an S3 bucket: one PUT each of
 * https://uploadDomain/bucket/name, signed (AWS signature version 4) with the certificate's access
 * and secret key, and its token as the session token when there is one. The region is read from an
 * "s3.REGION." or "s3-REGION." domain, else us-east-1.
 */
public class S3UploadManager extends UploadManager {
    public static final int CANCEL_CODE = 51001;
    public static final int NO_RESPONSE_CODE = 99999;

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public UploadParams uploadParams;
    public UploadEnvironment environment;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cancelled;
    private volatile Call currentCall;

    @Override
    public void init(UploadParams uploadParams, UploadEnvironment environment) {
        this.uploadParams = uploadParams;
        this.environment = environment;
    }

    @Override
    public void start(UploadCallback callback) {
        executor.execute(() -> {
            run(callback);
            executor.shutdown();
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void run(UploadCallback callback) {
        long startTime = System.currentTimeMillis();
        ServiceCertificate certificate = uploadParams.serviceCertificate;
        FileUploadResult result = new FileUploadResult();
        result.fileIndex = uploadParams.fileIndex;
        result.mimeType = uploadParams.mimeType;
        result.filePath = uploadParams.filePath;
        result.fileName = uploadParams.fileName;
        result.fileSize = uploadParams.fileSize;
        result.attachFilePath = uploadParams.attachFilePath;
        result.attachFileSize = uploadParams.attachFileSize;
        result.serviceId = certificate.getServiceId();
        result.uploadDomain = certificate.getUploadDomain();
        result.bucket = certificate.getBucket();
        result.protocol = "http";

        UploadFailedReason reason = put(certificate, uploadParams.filePath, uploadParams.fileName, result,
                UploadFailedReason.UploadFileFailed);
        if (reason == null) {
            callback.onProgress(uploadParams.fileSize, uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
            if (!TextUtils.isEmpty(uploadParams.attachFilePath)) {
                String attachName = TextUtils.isEmpty(uploadParams.attachFileName)
                        ? uploadParams.attachFileId : uploadParams.attachFileName;
                reason = put(certificate, uploadParams.attachFilePath, attachName, result,
                        UploadFailedReason.UploadAttachFileFailed);
                if (reason == null) {
                    callback.onProgress(uploadParams.fileSize + uploadParams.attachFileSize,
                            uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
                    result.attachFilePlayUrl = certificate.getPlayDomain() + "/" + attachName;
                }
            }
        }
        if (reason == null) {
            result.code = 0;
            result.errMsg = "OK";
            result.filePlayUrl = certificate.getPlayDomain() + "/" + uploadParams.fileName;
        }
        result.cost = System.currentTimeMillis() - startTime;
        callback.onFileResult(result, reason);
    }

    /**
     * Null when the file went up; else the reason, with the code and message in result.
     */
    private UploadFailedReason put(ServiceCertificate certificate, String path, String name,
            FileUploadResult result, UploadFailedReason failedReason) {
        String host = hostOf(certificate.getUploadDomain());
        String canonicalPath = "/" + encode(certificate.getBucket()) + "/" + encode(name);
        int tries = 1 + Math.max(0, environment == null ? 0 : environment.uploadRetryCount);
        for (int i = 0; i < tries; i++) {
            if (cancelled) {
                break;
            }
            try {
                Request.Builder builder = new Request.Builder()
                        .url("https://" + host + canonicalPath)
                        .put(RequestBody.create(OCTET_STREAM, new File(path)));
                sign(builder, certificate, host, canonicalPath);
                Call call = client().newCall(builder.build());
                currentCall = call;
                try (Response response = call.execute()) {
                    result.transport = response.protocol().toString();
                    if (response.isSuccessful()) {
                        return null;
                    }
                    result.code = response.code();
                    result.errMsg = response.message();
                }
            } catch (Exception e) {
                result.code = NO_RESPONSE_CODE;
                result.errMsg = String.valueOf(e);
            }
        }
        if (cancelled) {
            result.code = CANCEL_CODE;
            result.errMsg = "user cancel";
            return UploadFailedReason.UploadCancel;
        }
        return failedReason;
    }

    private void sign(Request.Builder builder, ServiceCertificate certificate, String host, String canonicalPath)
            throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = format.format(new Date());
        String date = amzDate.substring(0, 8);
        String region = regionOf(host);
        String token = certificate.getToken();
        boolean hasToken = !TextUtils.isEmpty(token);

        String signedHeaders = "host;x-amz-content-sha256;x-amz-date" + (hasToken ? ";x-amz-security-token" : "");
        String canonicalHeaders = "host:" + host + "\n" + "x-amz-content-sha256:UNSIGNED-PAYLOAD\n"
                + "x-amz-date:" + amzDate + "\n" + (hasToken ? "x-amz-security-token:" + token + "\n" : "");
        String canonicalRequest = "PUT\n" + canonicalPath + "\n\n" + canonicalHeaders + "\n" + signedHeaders
                + "\nUNSIGNED-PAYLOAD";
        String scope = date + "/" + region + "/s3/aws4_request";
        String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(canonicalRequest));
        byte[] key = hmac(("AWS4" + certificate.getSecretKey()).getBytes(StandardCharsets.UTF_8), date);
        key = hmac(key, region);
        key = hmac(key, "s3");
        key = hmac(key, "aws4_request");
        String signature = hex(hmac(key, stringToSign));

        builder.header("x-amz-content-sha256", "UNSIGNED-PAYLOAD").header("x-amz-date", amzDate);
        if (hasToken) {
            builder.header("x-amz-security-token", token);
        }
        builder.header("Authorization", "AWS4-HMAC-SHA256 Credential=" + certificate.getAccessKey() + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
    }

    private OkHttpClient client() {
        OkHttpClient client = HttpClientProvider.getInstance().getClient(uploadParams.uploadType);
        long timeout = environment == null ? 0 : environment.uploadTimeoutMs;
        return timeout > 0 ? client.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build() : client;
    }

    private static String hostOf(String domain) {
        String host = domain == null ? "" : domain.replaceFirst("^https?://", "");
        int slash = host.indexOf('/');
        return slash >= 0 ? host.substring(0, slash) : host;
    }

    private static String regionOf(String host) {
        String lower = host.toLowerCase(Locale.US);
        int at = lower.indexOf("s3.") >= 0 ? lower.indexOf("s3.") + 3 : lower.indexOf("s3-") >= 0 ? lower.indexOf("s3-") + 3 : -1;
        if (at >= 0) {
            int end = lower.indexOf('.', at);
            String region = end > at ? lower.substring(at, end) : "";
            if (region.contains("-") && !region.equals("external-1")) {
                return region;
            }
        }
        return "us-east-1";
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment == null ? "" : segment, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            return segment;
        }
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
