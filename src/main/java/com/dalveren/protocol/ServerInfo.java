package com.dalveren.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * A core server address ("host:port") for one country, as listed in the remote config.
 */
public final class ServerInfo extends ProtoMessage<ServerInfo, ServerInfo.Builder> {

    public static final ProtoAdapter<ServerInfo> ADAPTER = new FieldAdapter<>(ServerInfo.class,
            (v, unknown) -> new ServerInfo((String) v[0], (String) v[1], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.country)
            .field(2, ProtoAdapter.STRING, m -> m.url);

    public final String country;
    public final String url;

    public ServerInfo(String country, String url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.country = country;
        this.url = url;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.country = country;
        builder.url = url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ServerInfo, Builder> {
        public String country;
        public String url;

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public ServerInfo build() {
            return new ServerInfo(country, url, buildUnknownFields());
        }
    }
}
