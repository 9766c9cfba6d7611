package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Asks for the ids of a conversation's messages (CMD_GET_CHATMSGID), newest first from from_msgid.
 */
public final class GetChatMsgid extends ProtoMessage<GetChatMsgid, GetChatMsgid.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<GetChatMsgid> ADAPTER = new FieldAdapter<>(GetChatMsgid.class,
            (v, unknown) -> new GetChatMsgid((String) v[0], (Long) v[1], (Long) v[2], (Integer) v[3], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT64, m -> m.conversation_id)
            .field(3, ProtoAdapter.INT64, m -> m.from_msgid)
            .field(4, ProtoAdapter.INT32, m -> m.count);

    public final String requestid;
    public final Long conversation_id;
    public final Long from_msgid;
    public final Integer count;

    public GetChatMsgid(String requestid, Long conversation_id, Long from_msgid, Integer count, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.conversation_id = conversation_id;
        this.from_msgid = from_msgid;
        this.count = count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.conversation_id = conversation_id;
        builder.from_msgid = from_msgid;
        builder.count = count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetChatMsgid, Builder> {
        public String requestid;
        public Long conversation_id;
        public Long from_msgid;
        public Integer count;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder conversation_id(Long conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder from_msgid(Long from_msgid) {
            this.from_msgid = from_msgid;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        @Override
        public GetChatMsgid build() {
            return new GetChatMsgid(requestid, conversation_id, from_msgid, count, buildUnknownFields());
        }
    }
}
