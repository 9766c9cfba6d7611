package app.upload7;

/**
 * What a finished upload gives the task's observer; UploadTask adds its own id, creation time and
 * result URL before handing it on.
 */
public class UploadResult {
    public String taskId;
    public long timestamp;
    public String resultUrl;
    /** The engine's end code: 0 when the file went up. */
    public int retCode;
    /** Where the uploaded file is, on success. */
    public String videoUrl;
}
