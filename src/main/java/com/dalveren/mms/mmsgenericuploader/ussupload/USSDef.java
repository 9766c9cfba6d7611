package com.dalveren.mms.mmsgenericuploader.ussupload;

/**
 * The USS upload's definitions.
 */
public class USSDef {
    /**
     * Where a USS upload ended: done, or the step that failed (getting the multipart upload id,
     * sending the data, merging the parts), or cancelled.
     */
    public enum USSUploadStage {
        Success,
        GetUploadId,
        UploadFailed,
        MergeFailed,
        Cancel
    }
}
