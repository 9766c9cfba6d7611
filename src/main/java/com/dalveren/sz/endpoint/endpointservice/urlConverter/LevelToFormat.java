/*
 * Maps a numeric speed level from 1 to 3 to the video format names it supports. SLOW has only
 * 270P, NORMAL covers 360P to 540P, and FAST covers 640P and 720P.
 */
package com.dalveren.sz.endpoint.endpointservice.urlConverter;

import androidx.annotation.VisibleForTesting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@VisibleForTesting
enum LevelToFormat {
    SLOW(1, Collections.singletonList("V270P")),
    NORMAL(2, Arrays.asList("V360P", "V480P", "V540P")),
    FAST(3, Arrays.asList("V640P", "V720P")),
    ;

    public int level;
    public List<String> supportFormats;

    LevelToFormat(int level, List<String> supportFormats) {
        this.level = level;
        this.supportFormats = supportFormats;
    }

    /**
     * Scans the three values in order. A level with no match, such as 0 or 4, yields null, which
     * callers must handle.
     */
    public static LevelToFormat get(int level) {
        for (LevelToFormat levelToFormat : values()) {
            if (levelToFormat.level == level) {
                return levelToFormat;
            }
        }

        return null;
    }

}
