package com.dalveren.protocol.shop;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Text shown for a chat message this client cannot show otherwise.
 */
public final class ChatGeneralText extends ProtoMessage<ChatGeneralText, ChatGeneralText.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatGeneralText> ADAPTER = new FieldAdapter<>(ChatGeneralText.class,
            (v, unknown) -> new ChatGeneralText((String) v[0], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.text);

    public final String text;

    public ChatGeneralText(String text, ByteString unknownFields) {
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

    public static final class Builder extends Message.Builder<ChatGeneralText, Builder> {
        public String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        @Override
        public ChatGeneralText build() {
            return new ChatGeneralText(text, buildUnknownFields());
        }
    }
}
