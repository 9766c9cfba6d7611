// The media SDK: what a media
// job reports to the observer registered for its job id.
package com.dalveren.sz.mediasdk;

import com.dalveren.sz.mediasdk.data.SSZMediaResult;
import com.dalveren.sz.mediasdk.data.SSZMediaResultFile;

public interface SSZMediaCallBack {
    void mediaDidCompleteFromPage(String jobId, SSZMediaResult result);

    void mediaDidReceiveEvent(String jobId, String event, Object params);

    void mediaDidCompleteCompress(String jobId, SSZMediaResultFile result, int errorCode);

    void mediaDidReceiveUploadProcess(String jobId, String key, float process);

    void mediaDidCompleteUpload(String jobId, SSZMediaComposeModel result);
}
