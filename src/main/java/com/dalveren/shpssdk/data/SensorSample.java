/*
 * A single sensor reading with three axis values, a timestamp and an optional raw sample array;
 * copy and clone both build a separate instance.
 */
package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;

public class SensorSample {

    @ParamKey(key = "x") public float xAxis;
    @ParamKey(key = "y") public float yAxis;
    @ParamKey(key = "z") public float zAxis;
    /**
     * This is the only field without a ParamKey key.
     */
    public float[] samples;
    @ParamKey(key = "t") public long timestamp;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Creates a copy of the current object instance.
     *
     * @return copied instance
     */
    public SensorSample copy() {
        SensorSample sensorSample = new SensorSample();
        sensorSample.xAxis = this.xAxis;
        sensorSample.yAxis = this.yAxis;
        sensorSample.zAxis = this.zAxis;
        // The array is cloned so the copy and the original never share sample storage; a null
        // array stays null.
        sensorSample.samples = this.samples != null ? this.samples.clone() : null;
        sensorSample.timestamp = this.timestamp;

        return sensorSample;
    }
}
