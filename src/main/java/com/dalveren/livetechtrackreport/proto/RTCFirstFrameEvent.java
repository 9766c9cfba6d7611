package com.dalveren.livetechtrackreport.proto;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The live tech report's RTCFirstFrameEvent message (LiveTechEventID.RTCFirstFrameEvent); it carries no fields of its own here.
 */
public final class RTCFirstFrameEvent extends ProtoMessage<RTCFirstFrameEvent, RTCFirstFrameEvent.Builder> {

    public static final ProtoAdapter<RTCFirstFrameEvent> ADAPTER = new FieldAdapter<>(RTCFirstFrameEvent.class, (v, unknown) -> new RTCFirstFrameEvent(unknown));

    public RTCFirstFrameEvent(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RTCFirstFrameEvent, Builder> {
        @Override
        public RTCFirstFrameEvent build() {
            return new RTCFirstFrameEvent(buildUnknownFields());
        }
    }
}
