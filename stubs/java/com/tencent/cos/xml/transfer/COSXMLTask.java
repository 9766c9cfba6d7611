// Stand-in for the Tencent COS SDK's COSXMLTask (cloud object storage transfer task; no registry here
// serves the SDK): only the metrics listener type the app's metrics holder implements.
package com.tencent.cos.xml.transfer;

public abstract class COSXMLTask {
    /** Receives a finished transfer's HTTP metrics. */
    public interface OnGetHttpTaskMetrics {
    }
}
