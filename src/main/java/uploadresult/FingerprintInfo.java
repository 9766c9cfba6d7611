package uploadresult;

/**
 * One uploaded file's result: hitStatus is 0 when the server did not know the file's fingerprint,
 * 1 when it matched a known file and 2 when it matched a blacklisted one.
 */
public class FingerprintInfo {
    public int hitStatus;
    public String playUrl;
    public String filePath;
    public String errMsg;
    public String fileId;
    public long fileSize;
    public int sdkCode;
}
