/*
 * Uploads one file, and for video or audio an optional attached file, to a chunk-capable storage
 * service, then reports a single FileUploadResult to the caller's UploadCallback. The caller calls
 * init and then start; every later step (building the request, choosing HTTP or QUIC and its
 * domain from remote config, running a single or multipart UssUploadTask, relaying progress,
 * chaining the attach upload) runs as a runnable posted to one shared Handler. The report builders
 * and toFailedReason turn task results, or a cancellation, into the final result and failure
 * reason.
 */
package com.dalveren.mms.mmsgenericuploader.sdkmanager;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.ussupload.USSDef.USSUploadStage;
import com.dalveren.sz.endpoint.endpointservice.model.MMSUpload;
import com.dalveren.sz.endpoint.endpointservice.model.VodUpload;

import app.logging8.RemoteLogger;
import threading.HandlerProvider;
import settings.AppSettings;
import uss.UssUploadRequest;
import uss.UssUploadResult;
import uss.UssUploadTask;
import mms.upload.dispatch.FileUploadResult;
import config.CloudConfigProvider;

import java.util.HashMap;

import okhttp3.Protocol;

/**
 * The upload flow reads and writes the fields below only inside runnables posted to handler, so
 * they are touched from one thread in posting order.
 */
public class UssUploadManager extends UploadManager {
    public UploadParams uploadParams;
    public UploadEnvironment environment;
    public UssUploadTask uploadTask;
    public UploadCallback callback;
    /**
     * Set only by doCancel and never reset. It is checked before each task is created, and
     * toFailedReason turns any reported stage into UploadCancel once it is set.
     */
    public boolean cancelled;
    public Handler handler;
    public RemoteLogger logger;
    /**
     * Set when the posted start runs; both report builders compute cost as now minus this value.
     */
    public long startTime;

    @Override
    public void init(UploadParams uploadParams, UploadEnvironment environment) {
        this.uploadParams = uploadParams;
        this.environment = environment;
        // start and cancel post to this handler, so calling them before init fails on a null
        // handler.
        this.handler = HandlerProvider.getInstance().getHandler();
        this.logger = RemoteLogger.getInstance();
    }

    @Override
    public void start(UploadCallback callback) {
        // The work is deferred to the handler thread rather than run on the caller's thread.
        handler.post(() -> startUpload(callback));
    }

    private void startUpload(UploadCallback callback) {
        this.callback = callback;
        startTime = System.currentTimeMillis();
        // This queues a second hop instead of calling uploadFile directly. A cancel posted before
        // that hop runs is processed first, so uploadFile sees cancelled and reports a cancel
        // without starting a task.
        postUpload();
    }

    @Override
    public void cancel() {
        handler.post(this::doCancel);
    }

    private void doCancel() {
        // The flag also covers the window before a task exists, and the window between the main
        // upload finishing and the attach task being created.
        cancelled = true;
        if (uploadTask != null) {
            // startAttachUpload replaces uploadTask, so a cancel stops whichever task is currently
            // running.
            uploadTask.cancel();
        }
    }

    public final void postUpload() {
        handler.post(this::uploadFile);
    }

    private void uploadFile() {
        UssUploadRequest ussUploadRequest = new UssUploadRequest();
        ussUploadRequest.appId = uploadParams.uploadType;
        ussUploadRequest.mimeType = uploadParams.mimeType;
        // The file path is passed as the task's file key. For the attach upload, the attach path
        // takes this place.
        ussUploadRequest.fileKey = uploadParams.filePath;
        ussUploadRequest.fileSize = uploadParams.fileSize;
        ussUploadRequest.fileName = uploadParams.fileName;
        ussUploadRequest.isAttach = false;

        MMSUpload mmsUpload = null;
        try {
            // A missing, unparsable or non-JSON config is swallowed and leaves mmsUpload null, so
            // HTTP with the certificate's upload domain is used.
            String json = CloudConfigProvider.getInstance().getString("upload");
            mmsUpload = new Gson().fromJson(json, MMSUpload.class);
        } catch (Exception ignore) {
        }

        // The mime type decides the certificate class, and the cast throws if
        // uploadParams.serviceCertificate is of the other kind. Images read the QUIC switch from the
        // protocol map. Video and audio read it from the vodUpload service entry.
        if (uploadParams.mimeType == UploadDef.MimeType.IMAGE) {
            ImageServiceCertificate imageCertificate = (ImageServiceCertificate) uploadParams.serviceCertificate;
            ussUploadRequest.token = imageCertificate.getToken();
            ussUploadRequest.domain = imageCertificate.getUploadDomain();
            // HTTP with the certificate domain is the default. QUIC is used only when config asks
            // for it and the certificate supplies a QUIC domain.
            ussUploadRequest.useQuic = false;

            if (mmsUpload != null && mmsUpload.data != null && mmsUpload.data.protocol != null) {
                HashMap<String, String> connectProtocol = mmsUpload.data.protocol;
                // The protocol map entry must equal "quic" ignoring case. Any other value, or a
                // missing key, keeps HTTP.
                if (connectProtocol.containsKey("shopeeuss") &&
                        "quic".equalsIgnoreCase(connectProtocol.get("shopeeuss")) &&
                        !TextUtils.isEmpty(imageCertificate.getQuicUploadDomain())) {
                    ussUploadRequest.domain = imageCertificate.getQuicUploadDomain();
                    ussUploadRequest.useQuic = true;
                }
            }

            ussUploadRequest.bucket = imageCertificate.getBucket();

        } else if (uploadParams.mimeType == UploadDef.MimeType.VIDEO ||
                uploadParams.mimeType == UploadDef.MimeType.AUDIO) {
            VodServiceCertificate vodCertificate = (VodServiceCertificate) uploadParams.serviceCertificate;
            ussUploadRequest.token = vodCertificate.getToken();
            ussUploadRequest.domain = vodCertificate.getUploadDomain();
            ussUploadRequest.useQuic = false;
            // For video and audio, the QUIC domain comes from the config's service entry, not from
            // the certificate.
            if (mmsUpload != null && mmsUpload.data != null && mmsUpload.data.vodUpload != null) {
                VodUpload vodUpload = mmsUpload.data.vodUpload;
                if (vodUpload.services != null) {
                    HashMap<String, VodUpload.CloudService> services = vodUpload.services;
                    if (services.containsKey("shopeeuss")) {
                        VodUpload.CloudService item = services.get("shopeeuss");
                        if (item != null &&
                                "quic".equalsIgnoreCase(item.protocol) &&
                                !TextUtils.isEmpty(item.upload_domain)) {
                            logger.log("debug", "MMSGU_USSManager", "USSUploadManager", "uploadFile", "use quic?=" +
                                    item.protocol + ",service.upload_domain:" + item.upload_domain, Thread.currentThread().getName());
                            ussUploadRequest.domain = item.upload_domain;
                            ussUploadRequest.useQuic = true;
                        }
                    }
                }
            }

            ussUploadRequest.bucket = vodCertificate.getBucket();
        }
        // Chunk size in bytes. It also sets the single-request cutoff below: an 800,000-byte image
        // goes up in one request, while a 2,000,000-byte image is chunked.
        ussUploadRequest.chunkSize = 1048576;
        logger.log("debug", "MMSGU_USSManager", "USSUploadManager", "uploadFile", "ussUploadParams:" + ussUploadRequest, Thread.currentThread().getName());
        // If a cancel arrived before this point, the cancel report is sent and no task is created.
        // Passing true marks it as a main-file cancel.
        if (cancelled) {
            if (callback != null) {
                FileUploadResult result = buildCancelReport(ussUploadRequest, true);
                UploadFailedReason failedReason = toFailedReason(USSUploadStage.Cancel);
                if (callback != null) {
                    callback.onFileResult(result, failedReason);
                }
            }

            return;
        }

        // Kept in the field so doCancel can reach the running task.
        uploadTask = new UssUploadTask(ussUploadRequest, environment);
        // Small images go up in a single request; video, audio and larger files are uploaded in chunks.
        if (ussUploadRequest.fileSize <= ussUploadRequest.chunkSize &&
                ussUploadRequest.mimeType != UploadDef.MimeType.VIDEO &&
                ussUploadRequest.mimeType != UploadDef.MimeType.AUDIO) {
            uploadTask.uploadSingle(new UssUploadTask.UssUploadTaskListener() {
                @Override
                public void onComplete(UssUploadResult result) {
                    // Listener callbacks may come from the task's own thread. Each one is
                    // re-posted so that results and progress reach the callback on the handler
                    // thread.
                    handler.post(() -> handleResult(result));
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    handler.post(() -> updateProgress(uploaded));
                }

                private void updateProgress(long uploaded) {
                    if (callback != null) {
                        // Progress is reported against the combined size of main and attach files,
                        // so the main upload alone never reaches the total when an attach file
                        // exists.
                        callback.onProgress(uploaded, uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
                    }
                }

                private void handleResult(UssUploadResult result) {
                    // uploadIgnored true with no attach result: the report describes only the main
                    // file.
                    FileUploadResult uploadResult = buildResultReport(result, null, true);
                    UploadFailedReason failedReason = toFailedReason(result.stage);
                    if (callback != null) {
                        callback.onFileResult(uploadResult, failedReason);
                    }
                }
            });
        } else {
            uploadTask.uploadMultipart(new UssUploadTask.UssUploadTaskListener() {
                @Override
                public void onComplete(UssUploadResult result) {
                    handler.post(() -> handleResult(result));
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    handler.post(() -> updateProgress(uploaded));
                }

                private void updateProgress(long uploaded) {
                    if (callback != null) {
                        callback.onProgress(uploaded, uploadParams.fileSize + uploadParams.attachFileSize, uploadParams.fileIndex);
                    }
                }

                private void handleResult(UssUploadResult result) {
                    // A successful video or audio main upload continues with the attached file, if there is one.
                    if (result.errorCode == 0 && !TextUtils.isEmpty(uploadParams.attachFilePath)
                            && uploadParams.mimeType != UploadDef.MimeType.IMAGE) {
                        // The main result is carried into the attach flow and reported together
                        // with the attach result. In this case no report is sent for the main file
                        // on its own.
                        postAttachUpload(result);
                        return;
                    }
                    FileUploadResult uploadResult = buildResultReport(result, null, true);
                    UploadFailedReason failedReason = toFailedReason(result.stage);
                    if (callback != null) {
                        callback.onFileResult(uploadResult, failedReason);
                    }
                }
            });
        }
    }

    public final void postAttachUpload(UssUploadResult fileResult) {
        handler.post(() -> startAttachUpload(fileResult));
    }

    /**
     * On the path shown, handleResult calls this only for video or audio, so the certificate cast
     * below matches there.
     */
    private void startAttachUpload(UssUploadResult fileResult) {
        UssUploadRequest ussUploadRequest = new UssUploadRequest();
        ussUploadRequest.appId = uploadParams.uploadType;
        ussUploadRequest.mimeType = uploadParams.mimeType;
        ussUploadRequest.fileKey = uploadParams.attachFilePath;
        ussUploadRequest.fileSize = uploadParams.attachFileSize;
        ussUploadRequest.fileName = uploadParams.attachFileName;
        ussUploadRequest.isAttach = true;

        VodServiceCertificate vodCertificate = (VodServiceCertificate) uploadParams.serviceCertificate;
        ussUploadRequest.token = vodCertificate.getToken();
        ussUploadRequest.bucket = vodCertificate.getBucket();

        ussUploadRequest.domain = vodCertificate.getUploadDomain();
        ussUploadRequest.useQuic = false;

        // The attach upload reads the parsed config from AppSettings rather than parsing the cloud
        // config string, and this read has no exception guard.
        MMSUpload mmsUpload = AppSettings.getInstance().getConfig().mmsUpload;
        if (mmsUpload != null && mmsUpload.data != null && mmsUpload.data.vodUpload != null) {
            VodUpload vodUpload = mmsUpload.data.vodUpload;
            if (vodUpload.services != null) {
                HashMap<String, VodUpload.CloudService> services = vodUpload.services;
                if (services.containsKey("shopeeuss")) {
                    VodUpload.CloudService item = services.get("shopeeuss");
                    if (item != null &&
                            "quic".equalsIgnoreCase(item.protocol) &&
                            !TextUtils.isEmpty(item.upload_domain)) {
                        logger.log("debug", "MMSGU_USSManager", "USSUploadManager", "uploadAttachFile", "use quic?=" +
                                item.protocol + ", service.upload_domain:" + item.upload_domain, Thread.currentThread().getName());
                        ussUploadRequest.domain = item.upload_domain;
                        ussUploadRequest.useQuic = true;
                    } else {
                        // This logs only when the service entry exists but does not select QUIC. A
                        // missing entry falls through silently to HTTP.
                        logger.log("debug", "MMSGU_USSManager", "USSUploadManager", "uploadAttachFile", "use quic?= false", Thread.currentThread().getName());
                    }
                }
            }
        }

        ussUploadRequest.chunkSize = 1048576;
        // Passing false marks the report as an attach-file cancel; its message names the attach
        // file.
        if (cancelled) {
            if (callback != null) {
                FileUploadResult result = buildCancelReport(ussUploadRequest, false);
                UploadFailedReason failedReason = toFailedReason(USSUploadStage.Cancel);
                if (callback != null) {
                    callback.onFileResult(result, failedReason);
                }
            }

            return;
        }

        uploadTask = new UssUploadTask(ussUploadRequest, environment);
        uploadTask.uploadMultipart(new UssUploadTask.UssUploadTaskListener() {
            @Override
            public void onComplete(UssUploadResult attachResult) {
                // The main file's result is captured here so the final report can combine both
                // uploads.
                handler.post(() -> handleResult(fileResult, attachResult));
            }

            @Override
            public void onProgress(long uploaded, long total) {
                handler.post(() -> updateProgress(uploaded));
            }

            private void updateProgress(long uploaded) {
                if (callback != null) {
                    long total = uploadParams.fileSize + uploadParams.attachFileSize;
                    // Offsets attach progress by the main file size. Example: main 3,000,000 and
                    // attach 500,000 bytes, with 200,000 attach bytes sent, reports 3,200,000 of
                    // 3,500,000.
                    callback.onProgress(uploaded + uploadParams.fileSize, total, uploadParams.fileIndex);
                }
            }

            private void handleResult(UssUploadResult fileResult, UssUploadResult attachResult) {
                // uploadIgnored false with a non-null attach result adds the attach name and play
                // URL when the combined code is 0.
                FileUploadResult uploadResult = buildResultReport(fileResult, attachResult, false);
                // The reason comes from the attach stage only. The main upload already succeeded
                // to reach this point.
                UploadFailedReason failedReason = toFailedReason(attachResult.stage);
                if (callback != null) {
                    callback.onFileResult(uploadResult, failedReason);
                }
            }
        });
    }

    /**
     * Returns null for any mime type other than image, video or audio. String.replace throws a
     * NullPointerException if a certificate getter or key returns null.
     */
    public final String buildPlayUrl(UploadDef.MimeType mimeType, String fileKey, boolean isAttach) {
        String finalUrl = null;
        if (mimeType == UploadDef.MimeType.IMAGE) {
            ImageServiceCertificate imageCertificate = (ImageServiceCertificate) uploadParams.serviceCertificate;
            // The image URL uses uploadParams.fileName, not the fileKey argument.
            finalUrl = "{domain}/{fileId}"
                    .replace("{domain}", imageCertificate.getPlayDomain())
                    .replace("{fileId}", uploadParams.fileName);
        } else if (mimeType == UploadDef.MimeType.AUDIO || mimeType == UploadDef.MimeType.VIDEO) {
            VodServiceCertificate vodCertificate = (VodServiceCertificate) uploadParams.serviceCertificate;
            if (isAttach) {
                finalUrl = "{domain}/{bucket}/{fid}"
                        .replace("{domain}", vodCertificate.getPlayDomain())
                        .replace("{bucket}", vodCertificate.getBucket())
                        .replace("{fid}", fileKey);
            } else {
                // The main video or audio URL gets a type suffix; the attach URL has none.
                // Example: play domain "d", bucket "b", fid "f" for video gives "d/b/f.mp4".
                String suffix = mimeType == UploadDef.MimeType.VIDEO ? "mp4" : "aac";
                finalUrl = "{domain}/{bucket}/{fid}.{suffix}"
                        .replace("{domain}", vodCertificate.getPlayDomain())
                        .replace("{bucket}", vodCertificate.getBucket())
                        .replace("{fid}", fileKey)
                        .replace("{suffix}", suffix);
            }
        }

        return finalUrl;
    }

    /**
     * Builds the final report. When an attach result is given, its transport, message and error
     * code replace the main file's, so a failed attach marks the whole upload as failed.
     */
    public final FileUploadResult buildResultReport(@NonNull UssUploadResult result, UssUploadResult attachFileResult, boolean uploadIgnored) {
        FileUploadResult uploadResult = new FileUploadResult();
        uploadResult.fileIndex = uploadParams.fileIndex;
        uploadResult.mimeType = uploadParams.mimeType;
        uploadResult.platform = uploadParams.platform;
        uploadResult.fileName = uploadParams.fileName;
        uploadResult.fileSize = uploadParams.fileSize;
        uploadResult.filePath = uploadParams.filePath;
        uploadResult.attachFilePath = uploadParams.attachFilePath;
        uploadResult.attachFileSize = uploadParams.attachFileSize;
        uploadResult.extra = uploadParams.extra;
        uploadResult.clientTag = uploadParams.clientTag;
        // cost covers the whole run from start, including the attach upload when there is one.
        uploadResult.cost = System.currentTimeMillis() - startTime;

        uploadResult.bucket = result.bucket;


        if (uploadResult.mimeType == UploadDef.MimeType.IMAGE) {
            uploadResult.storageApiVersion = "v3";
        } else if (uploadResult.mimeType == UploadDef.MimeType.VIDEO
                || uploadResult.mimeType == UploadDef.MimeType.AUDIO) {
            uploadResult.storageApiVersion = "v2";
        }

        uploadResult.sdkVersion = uploadParams.sdkVersion;
        uploadResult.uploadDomain = result.domain;
        // protocol reflects the QUIC choice made for the request, while transport reflects the
        // protocol the connection actually reported.
        if (result.useQuic) {// quic
            uploadResult.protocol = "quic";
        } else {
            uploadResult.protocol = "http";
        }

        uploadResult.transport = protocolName(result.protocol, result.useQuic);
        uploadResult.errMsg = "fileUploadMsg:" + result.message;

        if (attachFileResult != null) {
            uploadResult.transport = protocolName(attachFileResult.protocol, attachFileResult.useQuic);
            uploadResult.errMsg = "attachFileUploadMsg:" + attachFileResult.message;
        }

        uploadResult.code = result.errorCode;
        if (attachFileResult != null) {
            uploadResult.code = attachFileResult.errorCode;
        }

        // On success the message is overwritten with "OK", and the main play URL is built from the
        // main result's fileId.
        if (uploadResult.code == 0) {
            uploadResult.errMsg = "OK";
            uploadResult.filePlayUrl = buildPlayUrl(uploadResult.mimeType, result.fileId, false);
            uploadResult.extra = uploadParams.extra;
            // Attach fields are filled only when the caller passed uploadIgnored false and an
            // attach result exists.
            if (!uploadIgnored && attachFileResult != null) {
                uploadResult.attachFileName = uploadParams.attachFileName;
                uploadResult.attachFilePlayUrl = buildPlayUrl(uploadResult.mimeType, attachFileResult.fileId, true);
                uploadResult.clientTag = uploadParams.clientTag;
            }
        }

        return uploadResult;
    }

    /**
     * If no connection protocol was recorded, this falls back to the requested QUIC flag.
     * Otherwise only Protocol.QUIC maps to "quic"; every other value maps to "http".
     */
    public final String protocolName(Protocol protocol, boolean quicRet) {
        if (protocol == null) {
            return quicRet ? "quic" : "http";
        }
        if (protocol == Protocol.QUIC) {
            return "quic";
        } else {
            return "http";
        }
    }

    /**
     * No task result exists here, so bucket, domain and QUIC choice come from the request that was
     * about to be sent.
     */
    public final FileUploadResult buildCancelReport(UssUploadRequest ussUploadRequest, boolean uploadIgnored) {
        FileUploadResult uploadResult = new FileUploadResult();
        uploadResult.fileIndex = uploadParams.fileIndex;
        uploadResult.mimeType = uploadParams.mimeType;
        uploadResult.platform = uploadParams.platform;
        uploadResult.fileName = uploadParams.fileName;
        uploadResult.fileSize = uploadParams.fileSize;
        uploadResult.filePath = uploadParams.filePath;
        uploadResult.attachFilePath = uploadParams.attachFilePath;
        uploadResult.attachFileSize = uploadParams.attachFileSize;
        uploadResult.extra = uploadParams.extra;
        uploadResult.clientTag = uploadParams.clientTag;
        uploadResult.cost = System.currentTimeMillis() - startTime;

        uploadResult.bucket = ussUploadRequest.bucket;

        if (uploadResult.mimeType == UploadDef.MimeType.IMAGE) {
            uploadResult.storageApiVersion = "v3";
        } else if (uploadResult.mimeType == UploadDef.MimeType.VIDEO
                || uploadResult.mimeType == UploadDef.MimeType.AUDIO) {
            uploadResult.storageApiVersion = "v2";
        }

        uploadResult.sdkVersion = uploadParams.sdkVersion;
        uploadResult.uploadDomain = ussUploadRequest.domain;
        if (ussUploadRequest.useQuic) {// quic
            uploadResult.protocol = "quic";
        } else {
            uploadResult.protocol = "http";
        }

        // A cancel report always uses transport "http" and the fixed code 99999, whichever
        // protocol the request chose.
        uploadResult.transport = "http";
        if (uploadIgnored) {
            uploadResult.errMsg = "fileUploadMsg: user cancel";
        } else {
            uploadResult.errMsg = "attachFileUploadMsg:  user cancel";
        }

        uploadResult.code = 99999;
        return uploadResult;
    }

    /**
     * Stages other than the four listed map to null, which the callback receives when no failure
     * reason applies.
     */
    public final UploadFailedReason toFailedReason(USSUploadStage stage) {
        UploadFailedReason failedReason = null;
        if (stage == USSUploadStage.GetUploadId) {
            failedReason = UploadFailedReason.GetUploadIdFailed;
        } else if (stage == USSUploadStage.UploadFailed) {
            failedReason = UploadFailedReason.UploadFileFailed;
        } else if (stage == USSUploadStage.MergeFailed) {
            failedReason = UploadFailedReason.MergeFileFailed;
        } else if (stage == USSUploadStage.Cancel) {
            failedReason = UploadFailedReason.UploadCancel;
        }
        // A cancel overrides whatever stage the task reported, so a result that arrives after
        // cancel still reports UploadCancel.
        if (cancelled) {
            failedReason = UploadFailedReason.UploadCancel;
        }

        return failedReason;
    }
}
