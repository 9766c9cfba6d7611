/*
 * Plain holder of four integer counters and two float rates, each tagged with a runtime ParamKey
 * key from T7 through T12.
 */
package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;

public class MetricsSnapshot {

    @ParamKey(key = "T7") public float rateB;
    @ParamKey(key = "T8") public int countD;
    @ParamKey(key = "T9") public int countB;
    @ParamKey(key = "T10") public int countC;
    @ParamKey(key = "T11") public int countA;
    @ParamKey(key = "T12") public float rateA;
}
