package com.dalveren.shpssdk.device.collect;

import java.util.HashMap;

/**
 * One of the SDK's collectors: getResult runs it (its findings go into ReportStore), fillHeaders
 * adds what it has to a request's parameters, cancel stops what it keeps running.
 */
public interface Collector {
    String getName();

    void fillHeaders(HashMap headers);

    void cancel();

    Object getResult();
}
