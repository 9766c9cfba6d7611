package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;
import com.dalveren.szconfigurationcenter.network.SSZVideoUploadModel;

/**
 * The convert (transcode) SDK's extended settings: its device blacklist, how often it retries, and
 * when failed videos are uploaded.
 */
public class SSZConvertSdkExtendModel {
    private CommonBlackListModel blackList;
    private int retryTimes = 1;
    private SSZVideoUploadModel videoUploadModel;

    public CommonBlackListModel getBlackList() {
        return blackList;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public SSZVideoUploadModel getVideoUploadModel() {
        return videoUploadModel;
    }
}
