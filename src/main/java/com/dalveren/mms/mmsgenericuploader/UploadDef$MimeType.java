package com.dalveren.mms.mmsgenericuploader;

/**
 * Selects which of the three per-type certificate lists a bean belongs to.
 */
public enum UploadDef$MimeType {
    VIDEO,
    AUDIO,
    IMAGE
}
