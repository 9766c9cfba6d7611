package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

/**
 * Tells the core server the chat client is ready (CMD_CHAT_READY), with what it received last.
 */
public final class ChatReady extends ProtoMessage<ChatReady, ChatReady.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ChatReady> ADAPTER = new FieldAdapter<>(ChatReady.class,
            (v, unknown) -> new ChatReady((String) v[0], (Integer) v[1], (Long) v[2], (Boolean) v[3], (Boolean) v[4], (List<Integer>) v[5], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.inapp_timestamp)
            .field(3, ProtoAdapter.INT64, m -> m.last_msgid)
            .field(4, ProtoAdapter.BOOL, m -> m.no_need_chat)
            .field(5, ProtoAdapter.BOOL, m -> m.no_need_noti)
            .repeated(6, ProtoAdapter.INT32, m -> m.biz_ids);

    public final String requestid;
    public final Integer inapp_timestamp;
    public final Long last_msgid;
    public final Boolean no_need_chat;
    public final Boolean no_need_noti;
    public final List<Integer> biz_ids;

    public ChatReady(String requestid, Integer inapp_timestamp, Long last_msgid, Boolean no_need_chat, Boolean no_need_noti, List<Integer> biz_ids, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.inapp_timestamp = inapp_timestamp;
        this.last_msgid = last_msgid;
        this.no_need_chat = no_need_chat;
        this.no_need_noti = no_need_noti;
        this.biz_ids = biz_ids == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(biz_ids));
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.inapp_timestamp = inapp_timestamp;
        builder.last_msgid = last_msgid;
        builder.no_need_chat = no_need_chat;
        builder.no_need_noti = no_need_noti;
        builder.biz_ids = new ArrayList<>(biz_ids);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ChatReady, Builder> {
        public String requestid;
        public Integer inapp_timestamp;
        public Long last_msgid;
        public Boolean no_need_chat;
        public Boolean no_need_noti;
        public List<Integer> biz_ids = new ArrayList<>();

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder inapp_timestamp(Integer inapp_timestamp) {
            this.inapp_timestamp = inapp_timestamp;
            return this;
        }

        public Builder last_msgid(Long last_msgid) {
            this.last_msgid = last_msgid;
            return this;
        }

        public Builder no_need_chat(Boolean no_need_chat) {
            this.no_need_chat = no_need_chat;
            return this;
        }

        public Builder no_need_noti(Boolean no_need_noti) {
            this.no_need_noti = no_need_noti;
            return this;
        }

        public Builder biz_ids(List<Integer> biz_ids) {
            this.biz_ids = biz_ids;
            return this;
        }

        @Override
        public ChatReady build() {
            return new ChatReady(requestid, inapp_timestamp, last_msgid, no_need_chat, no_need_noti, biz_ids, buildUnknownFields());
        }
    }
}
