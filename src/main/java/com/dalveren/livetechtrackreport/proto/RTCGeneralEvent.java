package com.dalveren.livetechtrackreport.proto;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The live tech report's RTCGeneralEvent message (LiveTechEventID.RTCGeneralEvent); it carries no fields of its own here.
 */
public final class RTCGeneralEvent extends ProtoMessage<RTCGeneralEvent, RTCGeneralEvent.Builder> {

    public static final ProtoAdapter<RTCGeneralEvent> ADAPTER = new FieldAdapter<>(RTCGeneralEvent.class, (v, unknown) -> new RTCGeneralEvent(unknown));

    public RTCGeneralEvent(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RTCGeneralEvent, Builder> {
        @Override
        public RTCGeneralEvent build() {
            return new RTCGeneralEvent(buildUnknownFields());
        }
    }
}
