/*
 * Mutable holder of per-request identifiers, queue start timestamps, a filtered IP list and two
 * integer status codes, read and written only through plain getters and setters with no
 * validation.
 */
package com.dalveren.cronet.tag;

import java.util.List;

/**
 * cronet标志类，主要用于标志一些跟cronet相关请求上的信息
 */
public final class CronetTag {

    /**
     * Both IDs default to an empty string rather than null, but the setters or the one-argument
     * constructor can store null.
     */
    private String sourceID = "";
    private String requestID = "";
    /**
     * The value -1 marks a start time not yet recorded, for either timestamp.
     */
    private long okhttpQueueStartTime = -1L;
    private long okhttpQueueStartUptime = -1L;
    /**
     * Null until set; the setter keeps the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<String> httpdnsFilterIps;
    private int cronetComponentStatus = 0;
    /**
     * Starts at -1 while the component status starts at 0; the class gives neither number a
     * meaning.
     */
    private int cronetReason = -1;

    public CronetTag() {

    }

    public CronetTag(String sourceID) {
        this.sourceID = sourceID;
    }

    public int getCronetComponentStatus() {
        return cronetComponentStatus;
    }

    public int getCronetReason() {
        return cronetReason;
    }

    public List<String> getHttpdnsFilterIps() {
        return httpdnsFilterIps;
    }

    public long getOkhttpQueueStartTime() {
        return okhttpQueueStartTime;
    }

    public long getOkhttpQueueStartUptime() {
        return okhttpQueueStartUptime;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setCronetComponentStatus(int cronetComponentStatus) {
        this.cronetComponentStatus = cronetComponentStatus;
    }

    public void setCronetReason(int cronetReason) {
        this.cronetReason = cronetReason;
    }

    public void setHttpdnsFilterIps(List<String> httpdnsFilterIps) {
        this.httpdnsFilterIps = httpdnsFilterIps;
    }

    public void setOkhttpQueueStartTime(final long okhttpQueueStartTime) {
        this.okhttpQueueStartTime = okhttpQueueStartTime;
    }

    public void setOkhttpQueueStartUptime(final long okhttpQueueStartUptime) {
        this.okhttpQueueStartUptime = okhttpQueueStartUptime;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }
}
