package com.dalveren.foody.driver.login.clientstate.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Client stats on the core server (CommandExt.CMD_CLIENT_STATS): the last client id and the device state; the reply hands out the client id.
 */
public final class ClientStatsRequest extends ProtoMessage<ClientStatsRequest, ClientStatsRequest.Builder> {

    public static final ProtoAdapter<ClientStatsRequest> ADAPTER = new FieldAdapter<>(ClientStatsRequest.class,
            (v, unknown) -> new ClientStatsRequest((String) v[0], (String) v[1], (DeviceStats) v[2], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.STRING, m -> m.clientid)
            .field(3, DeviceStats.ADAPTER, m -> m.device_info);

    public final String requestid;
    public final String clientid;
    public final DeviceStats device_info;

    public ClientStatsRequest(String requestid, String clientid, DeviceStats device_info, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.clientid = clientid;
        this.device_info = device_info;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.clientid = clientid;
        builder.device_info = device_info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientStatsRequest, Builder> {
        public String requestid;
        public String clientid;
        public DeviceStats device_info;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder clientid(String clientid) {
            this.clientid = clientid;
            return this;
        }

        public Builder device_info(DeviceStats device_info) {
            this.device_info = device_info;
            return this;
        }

        @Override
        public ClientStatsRequest build() {
            return new ClientStatsRequest(requestid, clientid, device_info, buildUnknownFields());
        }
    }
}
