package com.dalveren.livetechtrackreport.proto;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The live tech report's RTCSettingParamsEvent message (LiveTechEventID.RTCSettingParamsEvent); it carries no fields of its own here.
 */
public final class RTCSettingParamsEvent extends ProtoMessage<RTCSettingParamsEvent, RTCSettingParamsEvent.Builder> {

    public static final ProtoAdapter<RTCSettingParamsEvent> ADAPTER = new FieldAdapter<>(RTCSettingParamsEvent.class, (v, unknown) -> new RTCSettingParamsEvent(unknown));

    public RTCSettingParamsEvent(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RTCSettingParamsEvent, Builder> {
        @Override
        public RTCSettingParamsEvent build() {
            return new RTCSettingParamsEvent(buildUnknownFields());
        }
    }
}
