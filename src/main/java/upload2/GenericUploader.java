package upload2;

import android.content.Context;

import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;
import com.dalveren.mms.mmsgenericuploader.uploader.GenericUploaderImpl;

import java.util.HashMap;

/**
 * Obtain instances through create(). Call init before upload, and release when the uploader is no
 * longer needed.
 */
public abstract class GenericUploader {

    /**
     * Create a new uploader
     */
    public static GenericUploader create() {
        // Every call builds a new GenericUploaderImpl; nothing here caches or shares instances, so
        // each caller owns the lifecycle of its uploader.
        return new GenericUploaderImpl();
    }

    /**
     * Initialize uploader before uploading
     *
     * @param userInfo initialize user info
     */
    public abstract InitResult init(Context context, UserInfo2 userInfo, HttpConfig httpConfig );

    /**
     * Set header
     *
     * @param headers headers to set
     */
    public abstract void setHeaders(HashMap<String, String> headers);

    /**
     * Upload files, waiting for the results to return asynchronously
     *
     * @param fileInfos upload file info
     * @param listener  upload listener
     */
    public abstract void upload(FileInfos fileInfos, UploadListener listener);

    /**
     * Release resources
     */
    public abstract void release();

    /**
     * setFileLimit
     *
     * @param limit    files limit
     * @param mimeType files type
     */
    public abstract void setFileLimit(int limit, MimeType mimeType);

}
