/*
 * Per-file upload outcome. It holds the SDK code and elapsed time, plus the server id, MD5, size
 * and play URL for the main file and again for its attachment, and the fingerprint hit status.
 * String fields start empty and sizes start at zero rather than null, so a result can be read or
 * printed before it is filled.
 */
package upload2;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef.FingerprintHitStatus;
import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;

/**
 * sdkCode starts at 99999 and hitStatus at NO_HIT until they are assigned.
 */
public class FileUploadResult {
    /**
     * SDK status code
     */
    public int sdkCode = 99999;

    /**
     * Upload elapsed time
     */
    public long cost;

    /**
     * Upload data type
     */
    public MimeType mimeType;

    /**
     * Error message
     */
    public String errMsg = "";

    /**
     * Upload Service ID
     */
    public String serviceId = "";

    /**
     * Local file path
     */
    public String filePath = "";

    /**
     * Server file id
     */
    public String fileId = "";

    /**
     * Server file md5
     */
    public String fileMd5 = "";

    /**
     * Server file size
     */
    public long fileSize = 0;

    /**
     * Server file URL address
     */
    public String filePlayUrl = "";

    /**
     * The attach fields mirror filePath through filePlayUrl for the attachment and keep their
     * empty or zero defaults until set.
     */
    public String attachFilePath = "";

    public String attachFileId = "";

    public String attachFileMd5 = "";

    public long attachFileSize = 0;

    public String attachFilePlayUrl = "";

    /** Upload fingerprint hit status */
    public FingerprintHitStatus hitStatus = FingerprintHitStatus.NO_HIT;

    @NonNull
    @Override
    public String toString() {
        // The leading newline and the per-field newlines make each result start on its own line
        // when a list of them is printed inside UploadResult.toString.
        return "\nFileUploadResult{" +
                "sdkCode=" + sdkCode +
                ", cost=" + cost +
                ", mimeType=" + mimeType +
                ", errMsg='" + errMsg + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", \nfilePath='" + filePath + '\'' +
                ", \nfileId='" + fileId + '\'' +
                ", \nfileMd5='" + fileMd5 + '\'' +
                ", \nfilePlayUrl='" + filePlayUrl + '\'' +
                ", \nfileSize='" + fileSize + '\'' +
                ", \nattachFilePath='" + attachFilePath + '\'' +
                ", \nattachFileId='" + attachFileId + '\'' +
                ", \nattachFileMd5='" + attachFileMd5 + '\'' +
                ", \nattachFilePlayUrl='" + attachFilePlayUrl + '\'' +
                ", \nattachFileSize='" + attachFileSize + '\'' +
                ", \nhitStatus=" + hitStatus +
                '}';
    }
}
