package com.dalveren.protocol.coreserver.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Header of every core server packet: the command (or, for extended services, the service and its command) and the sender.
 */
public final class MessageHeader extends ProtoMessage<MessageHeader, MessageHeader.Builder> {

    public static final ProtoAdapter<MessageHeader> ADAPTER = new FieldAdapter<>(MessageHeader.class,
            (v, unknown) -> new MessageHeader((Integer) v[0], (Integer) v[1], (Integer) v[2], (String) v[3], (Boolean) v[4], (Integer) v[5], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.app_type)
            .field(2, ProtoAdapter.INT32, m -> m.cmd)
            .field(3, ProtoAdapter.INT32, m -> m.message_type)
            .field(4, ProtoAdapter.STRING, m -> m.country_id)
            .field(5, ProtoAdapter.BOOL, m -> m.extended_service)
            .field(6, ProtoAdapter.INT32, m -> m.service_id);

    public final Integer app_type;
    public final Integer cmd;
    public final Integer message_type;
    public final String country_id;
    public final Boolean extended_service;
    public final Integer service_id;

    public MessageHeader(Integer app_type, Integer cmd, Integer message_type, String country_id, Boolean extended_service, Integer service_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_type = app_type;
        this.cmd = cmd;
        this.message_type = message_type;
        this.country_id = country_id;
        this.extended_service = extended_service;
        this.service_id = service_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_type = app_type;
        builder.cmd = cmd;
        builder.message_type = message_type;
        builder.country_id = country_id;
        builder.extended_service = extended_service;
        builder.service_id = service_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessageHeader, Builder> {
        public Integer app_type;
        public Integer cmd;
        public Integer message_type;
        public String country_id;
        public Boolean extended_service;
        public Integer service_id;

        public Builder app_type(Integer app_type) {
            this.app_type = app_type;
            return this;
        }

        public Builder cmd(Integer cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder message_type(Integer message_type) {
            this.message_type = message_type;
            return this;
        }

        public Builder country_id(String country_id) {
            this.country_id = country_id;
            return this;
        }

        public Builder extended_service(Boolean extended_service) {
            this.extended_service = extended_service;
            return this;
        }

        public Builder service_id(Integer service_id) {
            this.service_id = service_id;
            return this;
        }

        @Override
        public MessageHeader build() {
            return new MessageHeader(app_type, cmd, message_type, country_id, extended_service, service_id, buildUnknownFields());
        }
    }
}
