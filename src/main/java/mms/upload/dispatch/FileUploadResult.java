package mms.upload.dispatch;

/**
 * What one file's transfer gave, as an upload manager hands it to the dispatcher: the public
 * per-file result plus where it went (service index, domain, bucket, protocol) and its transfer code.
 */
public class FileUploadResult extends upload2.FileUploadResult {
    public int fileIndex;
    public String fileName;
    public String attachFileName;
    public String cover;
    public String coverMd5;
    public long coverSize;
    public int serviceIndex;
    public String uploadDomain;
    public String bucket;
    public String protocol;
    public String transport;
    public String storageApiVersion;
    public String platform;
    public String extra;
    public String clientTag;
    public String sdkVersion;
    /** 0 when the transfer succeeded. */
    public int code;
}
