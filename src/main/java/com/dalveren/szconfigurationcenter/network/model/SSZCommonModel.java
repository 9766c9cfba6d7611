package com.dalveren.szconfigurationcenter.network.model;

/** Settings the configuration center gives every media SDK alike: its device blacklist. */
public class SSZCommonModel {
    private com.dalveren.szconfigurationcenter.network.CommonBlackListModel blackList;

    public com.dalveren.szconfigurationcenter.network.CommonBlackListModel getBlackList() {
        return blackList;
    }
}
