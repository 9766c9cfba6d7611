/*
 * Interface the upload engine calls with byte progress and the final UploadResult.
 */
package app.upload7;

/**
 * 上传任务回调
 */
public interface TaskCallback {
    public void onProgress(long totalSize, long uploadSize);
    public void onComplete(UploadResult outParams);
}
