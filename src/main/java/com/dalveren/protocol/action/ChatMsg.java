package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * A chat message on the core-server link: sent with CMD_CHAT_MSG and pushed to the receiver.
 */
public final class ChatMsg extends ProtoMessage<ChatMsg, ChatMsg.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatMsg> ADAPTER = new FieldAdapter<>(ChatMsg.class,
            (v, unknown) -> new ChatMsg((String) v[0], (Long) v[1], (Long) v[2], (Long) v[3], (Integer) v[4], (ByteString) v[5], (Integer) v[6], (Long) v[7], (Long) v[8], (Long) v[9], (Long) v[10], (Integer) v[11], (Long) v[12], (Integer) v[13], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT64, m -> m.msgid)
            .field(3, ProtoAdapter.INT64, m -> m.from_id)
            .field(4, ProtoAdapter.INT64, m -> m.to_id)
            .field(5, ProtoAdapter.INT32, m -> m.msg_type)
            .field(6, ProtoAdapter.BYTES, m -> m.content)
            .field(7, ProtoAdapter.INT32, m -> m.timestamp)
            .field(8, ProtoAdapter.INT64, m -> m.chatid)
            .field(9, ProtoAdapter.INT64, m -> m.shopid)
            .field(10, ProtoAdapter.INT64, m -> m.orderid)
            .field(11, ProtoAdapter.INT64, m -> m.itemid)
            .field(12, ProtoAdapter.INT32, m -> m.opt)
            .field(13, ProtoAdapter.INT64, m -> m.conversation_id)
            .field(14, ProtoAdapter.INT32, m -> m.biz_id);

    public final String requestid;
    public final Long msgid;
    public final Long from_id;
    public final Long to_id;
    public final Integer msg_type;
    public final ByteString content;
    public final Integer timestamp;
    public final Long chatid;
    public final Long shopid;
    public final Long orderid;
    public final Long itemid;
    public final Integer opt;
    public final Long conversation_id;
    public final Integer biz_id;

    public ChatMsg(String requestid, Long msgid, Long from_id, Long to_id, Integer msg_type, ByteString content, Integer timestamp, Long chatid, Long shopid, Long orderid, Long itemid, Integer opt, Long conversation_id, Integer biz_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.msgid = msgid;
        this.from_id = from_id;
        this.to_id = to_id;
        this.msg_type = msg_type;
        this.content = content;
        this.timestamp = timestamp;
        this.chatid = chatid;
        this.shopid = shopid;
        this.orderid = orderid;
        this.itemid = itemid;
        this.opt = opt;
        this.conversation_id = conversation_id;
        this.biz_id = biz_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.msgid = msgid;
        builder.from_id = from_id;
        builder.to_id = to_id;
        builder.msg_type = msg_type;
        builder.content = content;
        builder.timestamp = timestamp;
        builder.chatid = chatid;
        builder.shopid = shopid;
        builder.orderid = orderid;
        builder.itemid = itemid;
        builder.opt = opt;
        builder.conversation_id = conversation_id;
        builder.biz_id = biz_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatMsg, Builder> {
        public String requestid;
        public Long msgid;
        public Long from_id;
        public Long to_id;
        public Integer msg_type;
        public ByteString content;
        public Integer timestamp;
        public Long chatid;
        public Long shopid;
        public Long orderid;
        public Long itemid;
        public Integer opt;
        public Long conversation_id;
        public Integer biz_id;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder msgid(Long msgid) {
            this.msgid = msgid;
            return this;
        }

        public Builder from_id(Long from_id) {
            this.from_id = from_id;
            return this;
        }

        public Builder to_id(Long to_id) {
            this.to_id = to_id;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder chatid(Long chatid) {
            this.chatid = chatid;
            return this;
        }

        public Builder shopid(Long shopid) {
            this.shopid = shopid;
            return this;
        }

        public Builder orderid(Long orderid) {
            this.orderid = orderid;
            return this;
        }

        public Builder itemid(Long itemid) {
            this.itemid = itemid;
            return this;
        }

        public Builder opt(Integer opt) {
            this.opt = opt;
            return this;
        }

        public Builder conversation_id(Long conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder biz_id(Integer biz_id) {
            this.biz_id = biz_id;
            return this;
        }

        @Override
        public ChatMsg build() {
            return new ChatMsg(requestid, msgid, from_id, to_id, msg_type, content, timestamp, chatid, shopid, orderid, itemid, opt, conversation_id, biz_id, buildUnknownFields());
        }
    }
}
