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
 * Reply to CMD_GET_CHATMSG: the messages asked for.
 */
public final class ResponseChatMsg extends ProtoMessage<ResponseChatMsg, ResponseChatMsg.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<ResponseChatMsg> ADAPTER = new FieldAdapter<>(ResponseChatMsg.class,
            (v, unknown) -> new ResponseChatMsg((String) v[0], (Integer) v[1], (List<ChatMsg>) v[2], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .repeated(3, ChatMsg.ADAPTER, m -> m.msg);

    public final String requestid;
    public final Integer errcode;
    public final List<ChatMsg> msg;

    public ResponseChatMsg(String requestid, Integer errcode, List<ChatMsg> msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.msg = msg == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(msg));
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.msg = new ArrayList<>(msg);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseChatMsg, Builder> {
        public String requestid;
        public Integer errcode;
        public List<ChatMsg> msg = new ArrayList<>();

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder errcode(Integer errcode) {
            this.errcode = errcode;
            return this;
        }

        public Builder msg(List<ChatMsg> msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public ResponseChatMsg build() {
            return new ResponseChatMsg(requestid, errcode, msg, buildUnknownFields());
        }
    }
}
