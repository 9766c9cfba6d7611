package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * How a chat message is sent: whether the cancel-order warning is forced or complied with.
 */
public final class ChatSendOption extends ProtoMessage<ChatSendOption, ChatSendOption.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatSendOption> ADAPTER = new FieldAdapter<>(ChatSendOption.class,
            (v, unknown) -> new ChatSendOption((Boolean) v[0], (Boolean) v[1], unknown))
            .field(1, ProtoAdapter.BOOL, m -> m.force_send_cancelorder_warning)
            .field(2, ProtoAdapter.BOOL, m -> m.comply_cancelorder_warning);

    public final Boolean force_send_cancelorder_warning;
    public final Boolean comply_cancelorder_warning;

    public ChatSendOption(Boolean force_send_cancelorder_warning, Boolean comply_cancelorder_warning, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.force_send_cancelorder_warning = force_send_cancelorder_warning;
        this.comply_cancelorder_warning = comply_cancelorder_warning;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.force_send_cancelorder_warning = force_send_cancelorder_warning;
        builder.comply_cancelorder_warning = comply_cancelorder_warning;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatSendOption, Builder> {
        public Boolean force_send_cancelorder_warning;
        public Boolean comply_cancelorder_warning;

        public Builder force_send_cancelorder_warning(Boolean force_send_cancelorder_warning) {
            this.force_send_cancelorder_warning = force_send_cancelorder_warning;
            return this;
        }

        public Builder comply_cancelorder_warning(Boolean comply_cancelorder_warning) {
            this.comply_cancelorder_warning = comply_cancelorder_warning;
            return this;
        }

        @Override
        public ChatSendOption build() {
            return new ChatSendOption(force_send_cancelorder_warning, comply_cancelorder_warning, buildUnknownFields());
        }
    }
}
