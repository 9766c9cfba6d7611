/*
 * Overall result of one upload delivered to UploadListener.onSuccess: a return code starting at
 * 99999, an error message, the MIME type and per-file results, which may be any FileUploadResult
 * subtype.
 */
package upload2;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;

import java.util.List;

public class UploadResult {
    /**
     * Status code
     */
    public int retCode = 99999;

    /**
     * Error message
     */
    public String errMsg = "";

    /**
     * Uploaded file type
     */
    public MimeType mimeType;

    /**
     * Upload result detail
     */
    public List<? extends FileUploadResult> uploadResults;

    @NonNull
    @Override
    public String toString() {
        return "UploadResult{" +
                "retCode=" + retCode +
                ", mimeType=" + mimeType +
                ", errMsg='" + errMsg + '\'' +
                ", uploadResults=" + uploadResults +
                '}';
    }
}
