package mms.upload.dispatch;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef.FingerprintHitStatus;
import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;

/**
 * What one file's transfer gave, as an upload manager hands it to the dispatcher: the file and its
 * attached file, where they went (service, domain, bucket, protocol) and how it ended (code, message,
 * time taken).
 */
public class FileUploadResult {
    public int fileIndex;
    public MimeType mimeType;
    public String filePath;
    public String fileName;
    public String fileId;
    public String fileMd5;
    public long fileSize;
    public String filePlayUrl;
    public String attachFilePath;
    public String attachFileName;
    public String attachFileId;
    public long attachFileSize;
    public String attachFilePlayUrl;
    public String cover;
    public String coverMd5;
    public long coverSize;
    public FingerprintHitStatus hitStatus;
    public String serviceId;
    public int serviceIndex;
    public String uploadDomain;
    public String bucket;
    public String protocol;
    public String transport;
    public String storageApiVersion;
    public String platform;
    public String extra;
    public String clientTag;
    public String sdkVersion;
    /** 0 when the transfer succeeded. */
    public int code;
    public String errMsg;
    /** Milliseconds the transfer took. */
    public long cost;

    @NonNull
    @Override
    public String toString() {
        return "FileUploadResult{fileIndex=" + fileIndex + ", mimeType=" + mimeType + ", fileId='" + fileId
                + "', fileSize=" + fileSize + ", attachFileSize=" + attachFileSize + ", serviceId='" + serviceId
                + "', serviceIndex=" + serviceIndex + ", uploadDomain='" + uploadDomain + "', protocol='" + protocol
                + "', transport='" + transport + "', code=" + code + ", errMsg='" + errMsg + "', cost=" + cost + '}';
    }
}
