package com.dalveren.mms.mmsgenericuploader.sdkmanager;

import android.text.TextUtils;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.ussupload.USSDef.USSUploadStage;

import app.upload9.ServiceCertificate;
import mms.upload.dispatch.FileUploadResult;
import uss.UssUploadRequest;
import uss.UssUploadResult;
import uss.UssUploadTask;

/**
 * Sends the file, then its attached file, to the "wscloud" service: the same token-authorised
 * transfer as USS (whole files up to one chunk, larger ones in parts) to the certificate's upload
 * domain and bucket.
 */
public class WsCloudUploadManager extends UploadManager {
    private static final long CHUNK_SIZE = 1048576;

    public UploadParams uploadParams;
    public UploadEnvironment environment;
    private volatile UssUploadTask uploadTask;
    private volatile boolean cancelled;
    private long startTime;

    @Override
    public void init(UploadParams uploadParams, UploadEnvironment environment) {
        this.uploadParams = uploadParams;
        this.environment = environment;
    }

    @Override
    public void start(UploadCallback callback) {
        startTime = System.currentTimeMillis();
        send(uploadParams.filePath, uploadParams.fileName, uploadParams.fileSize, 0, new UssUploadTask.UssUploadTaskListener() {
            @Override
            public void onComplete(UssUploadResult result) {
                if (result.errorCode == 0 && !TextUtils.isEmpty(uploadParams.attachFilePath) && !cancelled) {
                    String attachName = TextUtils.isEmpty(uploadParams.attachFileName)
                            ? uploadParams.attachFileId : uploadParams.attachFileName;
                    send(uploadParams.attachFilePath, attachName, uploadParams.attachFileSize, uploadParams.fileSize,
                            new UssUploadTask.UssUploadTaskListener() {
                                @Override
                                public void onComplete(UssUploadResult attachResult) {
                                    finish(callback, result, attachResult, attachName);
                                }

                                @Override
                                public void onProgress(long uploaded, long total) {
                                    callback.onProgress(uploadParams.fileSize + uploaded,
                                            uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
                                }
                            });
                } else {
                    finish(callback, result, null, null);
                }
            }

            @Override
            public void onProgress(long uploaded, long total) {
                callback.onProgress(uploaded, uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        UssUploadTask task = uploadTask;
        if (task != null) {
            task.cancel();
        }
    }

    private void send(String path, String name, long size, long offset, UssUploadTask.UssUploadTaskListener listener) {
        ServiceCertificate certificate = uploadParams.serviceCertificate;
        UssUploadRequest request = new UssUploadRequest();
        request.appId = uploadParams.uploadType;
        request.mimeType = uploadParams.mimeType;
        request.fileKey = path;
        request.fileSize = size;
        request.fileName = name;
        request.isAttach = offset > 0;
        request.token = certificate.getToken();
        request.domain = certificate.getUploadDomain();
        request.bucket = certificate.getBucket();
        request.chunkSize = CHUNK_SIZE;
        UssUploadTask task = new UssUploadTask(request, environment);
        uploadTask = task;
        if (size <= CHUNK_SIZE && uploadParams.mimeType == UploadDef.MimeType.IMAGE) {
            task.uploadSingle(listener);
        } else {
            task.uploadMultipart(listener);
        }
    }

    private void finish(UploadCallback callback, UssUploadResult result, UssUploadResult attachResult, String attachName) {
        ServiceCertificate certificate = uploadParams.serviceCertificate;
        UssUploadResult last = attachResult != null ? attachResult : result;
        FileUploadResult report = new FileUploadResult();
        report.fileIndex = uploadParams.fileIndex;
        report.mimeType = uploadParams.mimeType;
        report.filePath = uploadParams.filePath;
        report.fileName = uploadParams.fileName;
        report.fileSize = uploadParams.fileSize;
        report.attachFilePath = uploadParams.attachFilePath;
        report.attachFileSize = uploadParams.attachFileSize;
        report.serviceId = certificate.getServiceId();
        report.uploadDomain = certificate.getUploadDomain();
        report.bucket = certificate.getBucket();
        report.protocol = "http";
        report.transport = last.protocol == null ? null : last.protocol.toString();
        report.code = last.errorCode;
        report.errMsg = last.message;
        report.cost = System.currentTimeMillis() - startTime;
        if (last.errorCode == 0) {
            report.filePlayUrl = certificate.getPlayDomain() + "/" + uploadParams.fileName;
            if (attachResult != null) {
                report.attachFilePlayUrl = certificate.getPlayDomain() + "/" + attachName;
            }
        }
        UploadFailedReason reason = null;
        if (cancelled || last.stage == USSUploadStage.Cancel) {
            reason = UploadFailedReason.UploadCancel;
        } else if (last.stage == USSUploadStage.GetUploadId) {
            reason = UploadFailedReason.GetUploadIdFailed;
        } else if (last.stage == USSUploadStage.MergeFailed) {
            reason = UploadFailedReason.MergeFileFailed;
        } else if (last.stage == USSUploadStage.UploadFailed) {
            reason = attachResult != null ? UploadFailedReason.UploadAttachFileFailed : UploadFailedReason.UploadFileFailed;
        }
        callback.onFileResult(report, reason);
    }
}
