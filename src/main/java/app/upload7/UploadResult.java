package app.upload7;

/**
 * What a finished upload gives the task's observer; UploadTask adds its own id, creation time and
 * result URL before handing it on.
 */
public class UploadResult {
    public String taskId;
    public long timestamp;
    public String resultUrl;
}
