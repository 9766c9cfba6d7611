package com.dalveren.mms.mmsgenericuploader.sdkmanager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import app.upload9.ServiceCertificate;
import mms.upload.dispatch.FileUploadResult;

/**
 * One cloud's way of sending a file (and its attached file) to the storage that a service
 * certificate names: set up with init, run with start, stopped with cancel. The dispatcher picks
 * one per certificate.
 */
public abstract class UploadManager {

    public abstract void init(UploadParams uploadParams, UploadEnvironment environment);

    public abstract void start(UploadCallback callback);

    public abstract void cancel();

    /**
     * Why a transfer failed, by the step that failed.
     */
    public enum UploadFailedReason {
        GetUploadIdFailed,
        UploadFileFailed,
        UploadAttachFileFailed,
        MergeFileFailed,
        UploadCancel
    }

    /**
     * Told of the bytes sent so far of the file at index, and of the file's result.
     */
    public interface UploadCallback {
        void onFileResult(FileUploadResult fileResult, UploadFailedReason uploadFailedReason);

        void onProgress(long uploadedBytes, long totalBytes, int index);
    }

    /**
     * The file to send: the business it is for, its place in the batch, the file and its attached
     * file, and the certificate of the storage it goes to.
     */
    public static class UploadParams {
        public int uploadType;
        public int fileIndex;
        public Context context;
        public UploadDef.MimeType mimeType;
        public String filePath;
        public String fileId;
        public String fileMd5;
        public long fileSize;
        public String fileName;
        public ServiceCertificate serviceCertificate;
        public String serviceId;
        public String attachFilePath;
        public String attachFileId;
        public String attachFileIdBackup;
        public String attachFileMd5;
        public long attachFileSize;
        public String attachFileName;
        public String platform;
        public String extra;
        public String clientTag;
        public String sdkVersion;

        @NonNull
        @Override
        public String toString() {
            return "UploadParams{uploadType=" + uploadType + ", fileIndex=" + fileIndex
                    + ", mimeType=" + mimeType + ", filePath='" + filePath + "', fileId='" + fileId
                    + "', fileSize=" + fileSize + ", fileName='" + fileName + "', serviceId='" + serviceId
                    + "', attachFilePath='" + attachFilePath + "', attachFileId='" + attachFileId
                    + "', attachFileSize=" + attachFileSize + '}';
        }
    }

    /**
     * How hard to try: retries per request and the timeout of each.
     */
    public static class UploadEnvironment {
        public int uploadRetryCount;
        public long uploadTimeoutMs;

        @NonNull
        @Override
        public String toString() {
            return "UploadEnvironment{uploadRetryCount=" + uploadRetryCount + ", uploadTimeoutMs=" + uploadTimeoutMs + '}';
        }
    }
}
