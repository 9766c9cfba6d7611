/*
 * Holder for a label, a duration in milliseconds, x and y offsets and a scale, each tagged with a
 * ParamKey key.
 */
package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;

public class RenderOptions {

    @ParamKey(key = "O6") public String label;
    @ParamKey(key = "O7") public long durationMs;
    @ParamKey(key = "O8") public float offsetY;
    @ParamKey(key = "O9") public float scale;
    @ParamKey(key = "O10") public float offsetX;
}
