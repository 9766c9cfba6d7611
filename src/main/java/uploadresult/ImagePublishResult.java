package uploadresult;

import java.util.List;

/**
 * What an image batch upload gave, as ImageUploader builds it from the uploader's result: the
 * return code and message, the service id, and per file (in upload order) the play URL, the local
 * path, the file id and name, and the fingerprint check.
 */
public class ImagePublishResult {
    public int retCode;
    public String errMsg;
    public String serviceId;
    public String[] urls;
    public String[] localPaths;
    public List<UploadFileInfo> uploadFileInfos;
    public FingerprintInfo[] fingerprintInfos;
}
