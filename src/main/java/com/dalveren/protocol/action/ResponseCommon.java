package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * The core server's common reply: the request it answers and its error code (Errcode.OK on success).
 */
public final class ResponseCommon extends ProtoMessage<ResponseCommon, ResponseCommon.Builder> {

    public static final ProtoAdapter<ResponseCommon> ADAPTER = new FieldAdapter<>(ResponseCommon.class,
            (v, unknown) -> new ResponseCommon((String) v[0], (Integer) v[1], (String) v[2], (Long) v[3], (Long) v[4], (Integer) v[5], (String) v[6], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .field(3, ProtoAdapter.STRING, m -> m.debug_msg)
            .field(4, ProtoAdapter.INT64, m -> m.timestamp)
            .field(5, ProtoAdapter.INT64, m -> m.msgid)
            .field(6, ProtoAdapter.INT32, m -> m.msg_opt)
            .field(7, ProtoAdapter.STRING, m -> m.err_message);

    public final String requestid;
    public final Integer errcode;
    public final String debug_msg;
    public final Long timestamp;
    public final Long msgid;
    public final Integer msg_opt;
    public final String err_message;

    public ResponseCommon(String requestid, Integer errcode, String debug_msg, ByteString unknownFields) {
        this(requestid, errcode, debug_msg, null, null, null, null, unknownFields);
    }

    public ResponseCommon(String requestid, Integer errcode, String debug_msg, Long timestamp, Long msgid, Integer msg_opt,
            String err_message, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.debug_msg = debug_msg;
        this.timestamp = timestamp;
        this.msgid = msgid;
        this.msg_opt = msg_opt;
        this.err_message = err_message;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.debug_msg = debug_msg;
        builder.timestamp = timestamp;
        builder.msgid = msgid;
        builder.msg_opt = msg_opt;
        builder.err_message = err_message;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseCommon, Builder> {
        public String requestid;
        public Integer errcode;
        public String debug_msg;
        public Long timestamp;
        public Long msgid;
        public Integer msg_opt;
        public String err_message;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder errcode(Integer errcode) {
            this.errcode = errcode;
            return this;
        }

        public Builder debug_msg(String debug_msg) {
            this.debug_msg = debug_msg;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder msgid(Long msgid) {
            this.msgid = msgid;
            return this;
        }

        public Builder msg_opt(Integer msg_opt) {
            this.msg_opt = msg_opt;
            return this;
        }

        public Builder err_message(String err_message) {
            this.err_message = err_message;
            return this;
        }

        @Override
        public ResponseCommon build() {
            return new ResponseCommon(requestid, errcode, debug_msg, timestamp, msgid, msg_opt, err_message, buildUnknownFields());
        }
    }
}
