package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;

/**
 * The player SDK's extended settings: its device blacklist and its cache (sizes in MB, and whether
 * playing goes on without waiting for the cache, 1 for on).
 */
public class SSZPlaySdkExtendModel {
    private CommonBlackListModel blackList;
    private int maxCacheSize;
    private int maxFragmentSize;
    private int playNonBlockOnCacheToggle;

    public CommonBlackListModel getBlackList() {
        return blackList;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public int getMaxFragmentSize() {
        return maxFragmentSize;
    }

    public int getPlayNonBlockOnCacheToggle() {
        return playNonBlockOnCacheToggle;
    }
}
