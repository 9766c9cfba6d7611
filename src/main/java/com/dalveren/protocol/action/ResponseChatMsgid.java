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
 * Reply to CMD_GET_CHATMSGID: the ids of a conversation's messages.
 */
public final class ResponseChatMsgid extends ProtoMessage<ResponseChatMsgid, ResponseChatMsgid.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ResponseChatMsgid> ADAPTER = new FieldAdapter<>(ResponseChatMsgid.class,
            (v, unknown) -> new ResponseChatMsgid((String) v[0], (Integer) v[1], (List<Long>) v[2], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .repeated(3, ProtoAdapter.INT64, m -> m.msgid);

    public final String requestid;
    public final Integer errcode;
    public final List<Long> msgid;

    public ResponseChatMsgid(String requestid, Integer errcode, List<Long> msgid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.msgid = msgid == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(msgid));
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.msgid = new ArrayList<>(msgid);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseChatMsgid, Builder> {
        public String requestid;
        public Integer errcode;
        public List<Long> msgid = new ArrayList<>();

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder errcode(Integer errcode) {
            this.errcode = errcode;
            return this;
        }

        public Builder msgid(List<Long> msgid) {
            this.msgid = msgid;
            return this;
        }

        @Override
        public ResponseChatMsgid build() {
            return new ResponseChatMsgid(requestid, errcode, msgid, buildUnknownFields());
        }
    }
}
