/*
 * Uploads a batch of local image files through GenericUploader and reports the outcome to an
 * UploadCallback. uploadImages creates and initializes a new uploader with user and device data
 * from buildInitParams and the optional OkHttpClient in clientConfig, then submits the FileInfos
 * built by buildUploadRequest. The listener turns each UploadResult into an ImagePublishResult
 * with buildPublishResult, routes it to success or error callbacks, forwards progress, writes JSON
 * failure records to MmsLogger and hands response data to an ImageReporter. An init failure skips
 * the upload and reports the init error instead.
 */
package app.upload10;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import uploadresult.FingerprintInfo;
import uploadresult.ImagePublishResult;
import uploadresult.ReportEvent;
import uploadresult.UploadFileInfo;
import uploadresult.UploadPublisher;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;
import com.dalveren.szconfigurationcenter.network.CommonUtilsApi;

import image.report.ImageReporter;

import mms.upload.MmsAbTestUtils;
import mms.upload.MmsLogger;

import app.belravel.MmsCommonConfig;

import device.DeviceInfo;

import upload2.FileInfo;
import upload2.FileInfos;
import upload2.FileUploadResult;
import upload2.GenericUploader;
import upload2.HttpConfig;
import upload2.InitResult;
import upload2.UploadListener;
import upload2.UploadResult;
import upload2.UserInfo2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class ImageUploader {
    public Context context;
    /**
     * When set before uploadImages, its OkHttpClient goes into the HttpConfig; otherwise
     * httpClient in HttpConfig is left unset.
     */
    public ClientConfig clientConfig;
    /**
     * Replaced by a newly created uploader on every uploadImages call, so it refers to the latest
     * batch.
     */
    public GenericUploader uploadManager;

    /**
     * Built from the constructor's context and scene; sendReport is its only user here.
     */
    public final UploadPublisher publisher;
    public UploadSignatureInfo signatureInfo = null;

    public ImageUploader(Context context, int scene) {
        this.context = context;
        this.publisher = new UploadPublisher(context, scene);
    }

    /**
     * One FileInfo per path, in order, each marked as an image with no extra data; duplicates are
     * kept and fileCount equals the array length. A null array gives fileCount 0 and a null
     * fileInfos list rather than an empty one.
     */
    public final FileInfos buildUploadRequest(String[] filePaths) {
        FileInfos fileInfos = new FileInfos();
        fileInfos.mimeType = UploadDef.MimeType.IMAGE;

        if (filePaths != null) {
            fileInfos.fileCount = filePaths.length;
            List<FileInfo> infos = new ArrayList<>();
            for (String path : filePaths) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.filePath = path;
                fileInfo.mimeType = UploadDef.MimeType.IMAGE;
                fileInfo.extra = null;
                infos.add(fileInfo);
            }
            fileInfos.fileInfos = infos;
        } else {
            fileInfos.fileCount = 0;
            fileInfos.fileInfos = null;
        }

        return fileInfos;
    }

    /**
     * The scene goes into the biz field; user, app and OS data come from CommonUtilsApi and the
     * device model from DeviceInfo.
     */
    public final UserInfo2 buildInitParams(int scene) {
        UserInfo2 userInfo2 = new UserInfo2();
        userInfo2.biz = scene;
        userInfo2.uid = CommonUtilsApi.getUserId();
        userInfo2.appVersion = CommonUtilsApi.getAppVersion();
        userInfo2.deviceId = CommonUtilsApi.getDeviceId();
        userInfo2.osVersion = CommonUtilsApi.getOsVersion();
        userInfo2.deviceModel = DeviceInfo.getDeviceModel();
        return userInfo2;
    }

    /**
     * Results arrive later through the listener; each callback use is guarded, so a null callback
     * only drops notifications while logging goes on.
     */
    public void uploadImages(int bizId, @NonNull String[] filePaths, @Nullable UploadSignatureInfo signatureInfo, UploadCallback callback) {
        uploadManager = GenericUploader.create();
        HttpConfig config = new HttpConfig();
        if (clientConfig != null) {
            config.httpClient = clientConfig.httpClient;
        }
        InitResult initResult = uploadManager.init(context, buildInitParams(bizId), config);
        MmsLogger.logInfo("SZUploadImage", "image init result:" + initResult);
        // init must run on the fresh uploader first, and the upload starts only when it succeeds.
        if (initResult.success) {
            uploadManager.upload(buildUploadRequest(filePaths), new UploadListener() {
                @Override
                public void onSuccess(UploadResult result) {
                    ImagePublishResult imagePublishResult = buildPublishResult(result);
                    if (callback != null) {
                        // A nonzero retCode still arrives through onSuccess; it becomes
                        // onErrorCode followed by onPublishDone, which with the default methods
                        // reaches onPublishFailure(retCode). Code 0 goes to onPublishSuccess and
                        // by default to onImagePublishResult.
                        if (result.retCode != 0) {
                            callback.onErrorCode(result.retCode);
                            callback.onPublishDone(imagePublishResult);
                        } else {
                            callback.onPublishSuccess(imagePublishResult);
                        }

                    }
                    MmsLogger.logInfo("SZUploadImage", "imagePublishResult:" + imagePublishResult);
                }

                @Override
                public void onFailure(String error) {
                    try {
                        // The error text is parsed as a JSON log record and each missing key takes
                        // a default, so {"level":"error","msg":"x"} becomes logError("MMSGU",
                        // "time:null, threadName:, className:, functionName:,  msg:x"), with two
                        // spaces before msg.
                        JSONObject errorStackBean = new JSONObject(error);
                        String tag = "MMSGU";
                        if (errorStackBean.has("tag")) {
                            tag = errorStackBean.optString("tag");
                        }
                        String level = "debug";
                        if (errorStackBean.has("level")) {
                            level = errorStackBean.optString("level");
                        }
                        String threadName = "threadName:";
                        if (errorStackBean.has("thread_name")) {
                            threadName = "threadName:" + errorStackBean.optString("thread_name");
                        }
                        String className = "className:";
                        if (errorStackBean.has("class_name")) {
                            className = "className:" + errorStackBean.optString("class_name");
                        }
                        String functionName = "functionName:";
                        if (errorStackBean.has("function_name")) {
                            functionName = "functionName:" + errorStackBean.optString("function_name");
                        }
                        String timestamp = "time:null";
                        if (errorStackBean.has("timestamp")) {
                            timestamp = "time:" + errorStackBean.optString("timestamp");
                        }
                        String msg = " msg:";
                        if (errorStackBean.has("msg")) {
                            msg = " msg:" + errorStackBean.optString("msg");
                        }
                        // A level other than info, debug, warning or error matches no branch and
                        // logs nothing.
                        if (TextUtils.equals(level, "info")) {
                            MmsLogger.logInfo(tag, timestamp + ", " + threadName + ", " + className + ", " + functionName + ", " + msg);
                        } else if (TextUtils.equals(level, "debug")) {
                            MmsLogger.logDebug(tag, timestamp + ", " + threadName + ", " + className + ", " + functionName + ", " + msg);
                        } else if (TextUtils.equals(level, "warning")) {
                            MmsLogger.logWarning(tag, timestamp + ", " + threadName + ", " + className + ", " + functionName + ", " + msg);
                        } else if (TextUtils.equals(level, "error")) {
                            MmsLogger.logError(tag, timestamp + ", " + threadName + ", " + className + ", " + functionName + ", " + msg);
                        }
                    } catch (Exception e) {
                        // Text that is not valid JSON lands here and is logged raw together with
                        // the exception.
                        MmsLogger.logInfo("SZUploadImage", "parse failure text failed, error:" + error + ", exception:" + e);
                    }
                }

                @Override
                public void onProgress(long bytes, long total) {
                    if (callback != null) {
                        callback.onTotalProgress(bytes, total);
                        MmsLogger.logInfo("SZUploadImage", "total progress, uploadBytes:" + bytes + ", totalSize:" + total);
                    }
                }

                @Override
                public void onChunkUploaded(long bytes, long total, int index) {
                    if (callback != null) {
                        // Batch progress goes out for every chunk; the per-file call follows only
                        // when index falls inside filePaths, so an index past the end skips it
                        // instead of throwing.
                        callback.onBatchProgress(filePaths.length, index, bytes, total);
                        MmsLogger.logInfo("SZUploadImage", "single progress v1, batch size:" + filePaths.length + ", curIndex:" + index + ", uploadBytes:" + bytes + ", totalSize:" + total);
                        if (index <= filePaths.length - 1) {
                            callback.onFileProgress(filePaths[index], bytes, total);
                            MmsLogger.logInfo("SZUploadImage", "single progress v2, curPath:" + filePaths[index] + ", uploadBytes:" + bytes + ", totalSize:" + total);
                        }
                    }
                }

                @Override
                public void onResponse(MmsCommonConfig.Header2 header2, byte[] data) {
                    MmsLogger.logInfo("SZUploadImage", "report message, eventId:" + header2.id);
                    String abTest = MmsAbTestUtils.getAbTestReport();
                    // A new reporter for each response, tagged with bizId and the A/B test string
                    // read at that moment.
                    ImageReporter reporter = new ImageReporter(context, bizId, abTest);
                    reporter.report(header2, data);
                }
            });
        } else {
            // Builds a result from the init error so the caller gets the same onErrorCode then
            // onPublishDone order as a failed upload; no files are sent.
            UploadResult result = new UploadResult();
            result.retCode = initResult.errCode;
            result.errMsg = initResult.errMsg;
            result.mimeType = UploadDef.MimeType.AUDIO;
            ImagePublishResult imagePublishResult = buildPublishResult(result);
            MmsLogger.logInfo("SZUploadImage", "initFailed, imagePublishResult:" + imagePublishResult);
            if (callback != null) {
                callback.onErrorCode(imagePublishResult.retCode);
                callback.onPublishDone(imagePublishResult);
            }
        }
    }

    /**
     * Copies the code and message, then walks uploadResults filling four parallel collections with
     * one entry per file in the uploader's order; a null list yields empty arrays, not null ones.
     */
    public final ImagePublishResult buildPublishResult(UploadResult result) {
        ImagePublishResult imagePublishResult = new ImagePublishResult();
        imagePublishResult.retCode = (result.retCode);
        imagePublishResult.errMsg = (result.errMsg);

        List<String> urls = new ArrayList<>();
        List<String> localPaths = new ArrayList<>();
        List<UploadFileInfo> uploadFileInfos = new ArrayList<>();
        List<FingerprintInfo> fingerprintInfos = new ArrayList<>();
        if (result.uploadResults != null) {
            for (FileUploadResult fileResult : result.uploadResults) {
                urls.add(fileResult.filePlayUrl);
                localPaths.add(fileResult.filePath);

                UploadFileInfo fileInfo = new UploadFileInfo();
                fileInfo.setFileId(fileResult.fileId);
                // The file name is the last "/" segment: "/sdcard/a.jpg" splits to ["", "sdcard",
                // "a.jpg"] and gives "a.jpg", while "a.jpg" splits to one part and is used whole.
                String[] path = fileResult.filePath.split("/");
                if (path.length <= 1) {
                    fileInfo.setFileName(fileResult.filePath);
                } else {
                    fileInfo.setFileName(path[path.length - 1]);
                }
                uploadFileInfos.add(fileInfo);

                FingerprintInfo fingerprintInfo = new FingerprintInfo();
                // NO_HIT, normal hit and black hit map to 0, 1 and 2; any other status leaves
                // hitStatus as FingerprintInfo set it.
                UploadDef.FingerprintHitStatus status = fileResult.hitStatus;
                if (status == UploadDef.FingerprintHitStatus.NO_HIT) {
                    fingerprintInfo.hitStatus = 0;
                } else if (status == UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    fingerprintInfo.hitStatus = 1;
                } else if (status == UploadDef.FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
                    fingerprintInfo.hitStatus = 2;
                }
                fingerprintInfo.playUrl = fileResult.filePlayUrl;
                fingerprintInfo.filePath = fileResult.filePath;
                fingerprintInfo.errMsg = fileResult.errMsg;
                fingerprintInfo.fileId = fileResult.fileId;
                fingerprintInfo.fileSize = fileResult.fileSize;
                fingerprintInfo.sdkCode = fileResult.sdkCode;
                fingerprintInfos.add(fingerprintInfo);

                // The first non-empty serviceId among the files is kept and later ones are
                // ignored.
                if (TextUtils.isEmpty(imagePublishResult.serviceId)) {
                    imagePublishResult.serviceId = fileResult.serviceId;
                }
            }
        }
        imagePublishResult.urls = urls.toArray(new String[urls.size()]);
        imagePublishResult.localPaths = localPaths.toArray(new String[localPaths.size()]);
        imagePublishResult.uploadFileInfos = (uploadFileInfos);
        imagePublishResult.fingerprintInfos = (fingerprintInfos.toArray(new FingerprintInfo[fingerprintInfos.size()]));
        return imagePublishResult;
    }

    /**
     * Passes straight to the publisher built for the constructor's scene, sending the scene given
     * here with the event.
     */
    public void sendReport(int scene, ReportEvent event) {
        publisher.send(scene, event);
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    /**
     * Every method has a default, so implementers override only what they need; the defaults chain
     * onPublishSuccess to onImagePublishResult and onErrorCode to onPublishFailure.
     */
    public interface UploadCallback {
        default void onTotalProgress(@IntRange(from = 0) long current, @IntRange(from = 0) long total) {
        }

        default void onFileProgress(@NonNull String filePath, @IntRange(from = 0) long current, @IntRange(from = 0) long total) {
        }

        default void onBatchProgress(int batchSize, int index, long current, long total) {
        }

        /** A batch uploaded with return code 0: its result reaches onImagePublishResult. */
        default void onPublishSuccess(ImagePublishResult result) {
            onImagePublishResult(result);
        }

        /** Sent after onErrorCode with the failed batch's result; the failure went to onPublishFailure. */
        default void onPublishDone(ImagePublishResult result) {
        }

        /** A failed batch's return code reaches onPublishFailure. */
        default void onErrorCode(int code) {
            onPublishFailure(code);
        }

        /** Exactly one of onImagePublishResult and onPublishFailure is called for each batch. */
        default void onImagePublishResult(ImagePublishResult result) {
        }

        default void onPublishFailure(int publishCode) {
        }
    }

    /**
     * An inner, non-static class, so an instance has to be created through an ImageUploader, as
     * uploader.new ClientConfig().
     */
    public class ClientConfig {
        public OkHttpClient httpClient;
    }
}
