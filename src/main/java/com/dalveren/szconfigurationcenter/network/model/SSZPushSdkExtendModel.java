package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;

/** The push (stream) SDK's extended settings: its device blacklist and how often it retries. */
public class SSZPushSdkExtendModel {
    private CommonBlackListModel blackList;
    private int retryTimes = 1;

    public CommonBlackListModel getBlackList() {
        return blackList;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
