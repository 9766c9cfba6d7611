package com.dalveren.foody.driver.login.tob.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Reply to RequestTobLogout.
 */
public final class ResponseTobLogout extends ProtoMessage<ResponseTobLogout, ResponseTobLogout.Builder> {

    public static final ProtoAdapter<ResponseTobLogout> ADAPTER = new FieldAdapter<>(ResponseTobLogout.class,
            (v, unknown) -> new ResponseTobLogout((String) v[0], (Integer) v[1], (String) v[2], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .field(3, ProtoAdapter.STRING, m -> m.debug_msg);

    public final String requestid;
    public final Integer errcode;
    public final String debug_msg;

    public ResponseTobLogout(String requestid, Integer errcode, String debug_msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.debug_msg = debug_msg;
    }

    public ResponseTobLogout(String requestid, Integer errcode, String debug_msg) {
        this(requestid, errcode, debug_msg, ByteString.EMPTY);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.debug_msg = debug_msg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseTobLogout, Builder> {
        public String requestid;
        public Integer errcode;
        public String debug_msg;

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

        @Override
        public ResponseTobLogout build() {
            return new ResponseTobLogout(requestid, errcode, debug_msg, buildUnknownFields());
        }
    }
}
