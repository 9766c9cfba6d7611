package com.dalveren.foody.driver.login.clientstate.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Reply to ClientStatsRequest: the error code (Errcode.OK on success) and the client id.
 */
public final class ClientStatsResponse extends ProtoMessage<ClientStatsResponse, ClientStatsResponse.Builder> {

    public static final ProtoAdapter<ClientStatsResponse> ADAPTER = new FieldAdapter<>(ClientStatsResponse.class,
            (v, unknown) -> new ClientStatsResponse((String) v[0], (Integer) v[1], (String) v[2], (String) v[3], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .field(3, ProtoAdapter.STRING, m -> m.debug_msg)
            .field(4, ProtoAdapter.STRING, m -> m.clientid);

    public final String requestid;
    public final Integer errcode;
    public final String debug_msg;
    public final String clientid;

    public ClientStatsResponse(String requestid, Integer errcode, String debug_msg, String clientid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.debug_msg = debug_msg;
        this.clientid = clientid;
    }

    public ClientStatsResponse(String requestid, Integer errcode, String debug_msg, String clientid) {
        this(requestid, errcode, debug_msg, clientid, ByteString.EMPTY);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.debug_msg = debug_msg;
        builder.clientid = clientid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientStatsResponse, Builder> {
        public String requestid;
        public Integer errcode;
        public String debug_msg;
        public String clientid;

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

        public Builder clientid(String clientid) {
            this.clientid = clientid;
            return this;
        }

        @Override
        public ClientStatsResponse build() {
            return new ClientStatsResponse(requestid, errcode, debug_msg, clientid, buildUnknownFields());
        }
    }
}
