package uss;

import com.dalveren.mms.mmsgenericuploader.ussupload.USSDef.USSUploadStage;

import okhttp3.Protocol;

/**
 * How a USS upload ended: the stage it reached (Success or the step that failed), the error code
 * (0 when done) and message, the stored file id, and where and how it was sent.
 */
public class UssUploadResult {
    public USSUploadStage stage;
    public int errorCode;
    public String message;
    public String fileId;
    public String bucket;
    public String domain;
    public Protocol protocol;
    public boolean useQuic;
}
