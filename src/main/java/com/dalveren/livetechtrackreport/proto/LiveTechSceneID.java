package com.dalveren.livetechtrackreport.proto;

import com.squareup.wire.WireEnum;

/** The live tech report's scene of an RTC report. */
public enum LiveTechSceneID implements WireEnum {
    RtcLianMai(1);

    private final int value;

    LiveTechSceneID(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
