package com.dalveren.livetechtrackreport.proto;

import com.squareup.wire.WireEnum;

/** The live tech report's event ids of the RTC reports. */
public enum LiveTechEventID implements WireEnum {
    RTCGeneralEvent(1),
    RTCExceptionEvent(2),
    RTCFirstFrameEvent(3),
    RTCSettingParamsEvent(4);

    private final int value;

    LiveTechEventID(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
