package com.dalveren.protocol.shop;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Content of a notification chat message: its kind and the texts for sender and receiver.
 */
public final class ChatNotificationInfo extends ProtoMessage<ChatNotificationInfo, ChatNotificationInfo.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatNotificationInfo> ADAPTER = new FieldAdapter<>(ChatNotificationInfo.class,
            (v, unknown) -> new ChatNotificationInfo(v[0] == null ? null : ChatNotificationType.fromValue((Integer) v[0]), (String) v[1], (String) v[2], (String) v[3], (String) v[4], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.notification_type == null ? null : m.notification_type.getValue())
            .field(2, ProtoAdapter.STRING, m -> m.notification_for_sender)
            .field(3, ProtoAdapter.STRING, m -> m.notification_for_receiver)
            .field(4, ProtoAdapter.STRING, m -> m.notification_for_sender_formatted)
            .field(5, ProtoAdapter.STRING, m -> m.notification_for_receiver_formatted);

    public final ChatNotificationType notification_type;
    public final String notification_for_sender;
    public final String notification_for_receiver;
    public final String notification_for_sender_formatted;
    public final String notification_for_receiver_formatted;

    public ChatNotificationInfo(ChatNotificationType notification_type, String notification_for_sender, String notification_for_receiver, String notification_for_sender_formatted, String notification_for_receiver_formatted, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.notification_type = notification_type;
        this.notification_for_sender = notification_for_sender;
        this.notification_for_receiver = notification_for_receiver;
        this.notification_for_sender_formatted = notification_for_sender_formatted;
        this.notification_for_receiver_formatted = notification_for_receiver_formatted;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.notification_type = notification_type;
        builder.notification_for_sender = notification_for_sender;
        builder.notification_for_receiver = notification_for_receiver;
        builder.notification_for_sender_formatted = notification_for_sender_formatted;
        builder.notification_for_receiver_formatted = notification_for_receiver_formatted;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatNotificationInfo, Builder> {
        public ChatNotificationType notification_type;
        public String notification_for_sender;
        public String notification_for_receiver;
        public String notification_for_sender_formatted;
        public String notification_for_receiver_formatted;

        public Builder notification_type(ChatNotificationType notification_type) {
            this.notification_type = notification_type;
            return this;
        }

        public Builder notification_for_sender(String notification_for_sender) {
            this.notification_for_sender = notification_for_sender;
            return this;
        }

        public Builder notification_for_receiver(String notification_for_receiver) {
            this.notification_for_receiver = notification_for_receiver;
            return this;
        }

        public Builder notification_for_sender_formatted(String notification_for_sender_formatted) {
            this.notification_for_sender_formatted = notification_for_sender_formatted;
            return this;
        }

        public Builder notification_for_receiver_formatted(String notification_for_receiver_formatted) {
            this.notification_for_receiver_formatted = notification_for_receiver_formatted;
            return this;
        }

        @Override
        public ChatNotificationInfo build() {
            return new ChatNotificationInfo(notification_type, notification_for_sender, notification_for_receiver, notification_for_sender_formatted, notification_for_receiver_formatted, buildUnknownFields());
        }
    }
}
