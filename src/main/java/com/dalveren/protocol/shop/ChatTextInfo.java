package com.dalveren.protocol.shop;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Content of a text chat message.
 */
public final class ChatTextInfo extends ProtoMessage<ChatTextInfo, ChatTextInfo.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatTextInfo> ADAPTER = new FieldAdapter<>(ChatTextInfo.class,
            (v, unknown) -> new ChatTextInfo((String) v[0], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.text);

    public final String text;

    public ChatTextInfo(String text, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.text = text;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.text = text;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatTextInfo, Builder> {
        public String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        @Override
        public ChatTextInfo build() {
            return new ChatTextInfo(text, buildUnknownFields());
        }
    }
}
