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
 * Asks for the content of messages by id (CMD_GET_CHATMSG).
 */
public final class GetChatMsg extends ProtoMessage<GetChatMsg, GetChatMsg.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<GetChatMsg> ADAPTER = new FieldAdapter<>(GetChatMsg.class,
            (v, unknown) -> new GetChatMsg((String) v[0], (List<Long>) v[1], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .repeated(2, ProtoAdapter.INT64, m -> m.msgid);

    public final String requestid;
    public final List<Long> msgid;

    public GetChatMsg(String requestid, List<Long> msgid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.msgid = msgid == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(msgid));
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.msgid = new ArrayList<>(msgid);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetChatMsg, Builder> {
        public String requestid;
        public List<Long> msgid = new ArrayList<>();

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder msgid(List<Long> msgid) {
            this.msgid = msgid;
            return this;
        }

        @Override
        public GetChatMsg build() {
            return new GetChatMsg(requestid, msgid, buildUnknownFields());
        }
    }
}
