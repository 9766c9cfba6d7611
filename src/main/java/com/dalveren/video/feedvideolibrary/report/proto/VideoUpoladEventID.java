package com.dalveren.video.feedvideolibrary.report.proto;

/**
 * Report ids of the video upload's events, the ones the upload SDK sends the same events under.
 */
public enum VideoUpoladEventID {
    MMSGetTokenEvent(30002),
    MMSPreUploadEvent(30003),
    MMSFileTransferEvent(30004),
    MMSReportUploadEvent(30005);

    private final int value;

    VideoUpoladEventID(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
