package com.dalveren.mms.mmsgenericuploader;

/**
 * The uploader's definitions: the kinds of media a file is uploaded as and how its fingerprint
 * matched the server's records.
 */
public class UploadDef {
    /**
     * Selects which of the three per-type certificate lists a bean belongs to.
     */
    public enum MimeType {
        VIDEO,
        AUDIO,
        IMAGE
    }

    /**
     * Whether the server already knew the file's fingerprint: not at all, as a normal file (the
     * upload is skipped) or as a blacklisted one (the upload is refused).
     */
    public enum FingerprintHitStatus {
        NO_HIT,
        NORMAL_FINGERPRINT_HIT,
        BLACK_FINGERPRINT_HIT
    }
}
