package uss;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/**
 * One file to send to USS: the local file (fileKey is its path), the name it is stored under, the
 * bucket, upload domain and token from the certificate, and the chunk size of a multipart upload.
 */
public class UssUploadRequest {
    public int appId;
    public UploadDef.MimeType mimeType;
    public String fileKey;
    public long fileSize;
    public String fileName;
    public boolean isAttach;
    public String token;
    public String domain;
    public boolean useQuic;
    public String bucket;
    public long chunkSize;

    @NonNull
    @Override
    public String toString() {
        return "UssUploadRequest{appId=" + appId + ", mimeType=" + mimeType + ", fileKey='" + fileKey
                + "', fileSize=" + fileSize + ", fileName='" + fileName + "', isAttach=" + isAttach
                + ", domain='" + domain + "', useQuic=" + useQuic + ", bucket='" + bucket
                + "', chunkSize=" + chunkSize + '}';
    }
}
