package uploadresult;

/**
 * An uploaded file's id on the server and its file name (the last segment of its path).
 */
public class UploadFileInfo {
    private String fileId;
    private String fileName;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
