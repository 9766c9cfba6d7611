package com.dalveren.livetechtrackreport.proto;

import com.squareup.wire.WireEnum;

/** The live tech report's scene of a player or streamer report. */
public enum SceneID implements WireEnum {
    LiveStreaming(1);

    private final int value;

    SceneID(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
