package upload2;

import app.belravel.MmsCommonConfig.Header2;

/**
 * Passed to GenericUploader.upload, which returns before the results arrive, so these callbacks
 * come later, after the call has returned.
 */
public interface UploadListener {

    /**
     * Progress incremental callback,
     * {@param bytesWritten}Incremental progress
     * {@param bytesTotal}total progress
     */
    void onProgress(long bytesWritten, long bytesTotal);

    /**
     * Upload result callback to return all files
     * onSuccess
     *
     * @param result
     */
    void onSuccess(UploadResult result);

    /**
     * Upload failure callback
     * onFailure
     *
     * @param errMsg error message
     */
    void onFailure(String errMsg);

    /**
     * Return the chunked status
     */
    void onChunkUploaded(long offset, long totalSize, int code);

    /**
     * @param header generic header content
     * @param body   the binary response of http
     */
    void onResponse(Header2 header, byte[] body);

}
