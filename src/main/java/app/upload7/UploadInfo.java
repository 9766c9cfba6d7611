/*
 * Plain holder for an uploaded file's name, id, byte size, and video and cover URLs.
 */
package app.upload7;

public class UploadInfo {
    public String fileName;
    public String fileId;
    public long   totalBytes;
    public String videoUrl;
    public String coverUrl;
}
