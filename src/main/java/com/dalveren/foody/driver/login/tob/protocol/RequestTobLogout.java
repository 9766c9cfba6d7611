package com.dalveren.foody.driver.login.tob.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Ends the ToB token session on the core server (CommandExt.CMD_TOB_LOGOUT).
 */
public final class RequestTobLogout extends ProtoMessage<RequestTobLogout, RequestTobLogout.Builder> {

    public static final ProtoAdapter<RequestTobLogout> ADAPTER = new FieldAdapter<>(RequestTobLogout.class,
            (v, unknown) -> new RequestTobLogout((String) v[0], (Long) v[1], (String) v[2], (String) v[3], (String) v[4], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT64, m -> m.timestamp)
            .field(3, ProtoAdapter.STRING, m -> m.country)
            .field(4, ProtoAdapter.STRING, m -> m.clientid)
            .field(5, ProtoAdapter.STRING, m -> m.token);

    public final String requestid;
    public final Long timestamp;
    public final String country;
    public final String clientid;
    public final String token;

    public RequestTobLogout(String requestid, Long timestamp, String country, String clientid, String token, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.timestamp = timestamp;
        this.country = country;
        this.clientid = clientid;
        this.token = token;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.timestamp = timestamp;
        builder.country = country;
        builder.clientid = clientid;
        builder.token = token;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RequestTobLogout, Builder> {
        public String requestid;
        public Long timestamp;
        public String country;
        public String clientid;
        public String token;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder clientid(String clientid) {
            this.clientid = clientid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        @Override
        public RequestTobLogout build() {
            return new RequestTobLogout(requestid, timestamp, country, clientid, token, buildUnknownFields());
        }
    }
}
