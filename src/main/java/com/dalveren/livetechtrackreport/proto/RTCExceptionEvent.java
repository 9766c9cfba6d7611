package com.dalveren.livetechtrackreport.proto;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The live tech report's RTCExceptionEvent message (LiveTechEventID.RTCExceptionEvent); it carries no fields of its own here.
 */
public final class RTCExceptionEvent extends ProtoMessage<RTCExceptionEvent, RTCExceptionEvent.Builder> {

    public static final ProtoAdapter<RTCExceptionEvent> ADAPTER = new FieldAdapter<>(RTCExceptionEvent.class, (v, unknown) -> new RTCExceptionEvent(unknown));

    public RTCExceptionEvent(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RTCExceptionEvent, Builder> {
        @Override
        public RTCExceptionEvent build() {
            return new RTCExceptionEvent(buildUnknownFields());
        }
    }
}
