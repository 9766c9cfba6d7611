package com.dalveren.sz.endpoint.endpointservice.report.event;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The endpoint service's report of one config fetch (outcome, cost in ms, retry, trigger and the
 * config version it got), encoded as a protobuf message; field tags follow the order the fields
 * are listed.
 */
public final class MMSGetEndpointCfgEvent extends ProtoMessage<MMSGetEndpointCfgEvent, MMSGetEndpointCfgEvent.Builder> {

    public static final ProtoAdapter<MMSGetEndpointCfgEvent> ADAPTER = new FieldAdapter<>(MMSGetEndpointCfgEvent.class,
            (v, unknown) -> new MMSGetEndpointCfgEvent((Integer) v[0], (Integer) v[1], (Integer) v[2], (Integer) v[3], (Integer) v[4], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.INT32, m -> m.cost)
            .field(3, ProtoAdapter.INT32, m -> m.retry_count)
            .field(4, ProtoAdapter.INT32, m -> m.trigger_scene)
            .field(5, ProtoAdapter.INT32, m -> m.ver);

    public final Integer action_id;
    public final Integer cost;
    public final Integer retry_count;
    public final Integer trigger_scene;
    public final Integer ver;

    public MMSGetEndpointCfgEvent(Integer action_id, Integer cost, Integer retry_count, Integer trigger_scene, Integer ver, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.cost = cost;
        this.retry_count = retry_count;
        this.trigger_scene = trigger_scene;
        this.ver = ver;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0 : cost;
        builder.retry_count = retry_count == null ? 0 : retry_count;
        builder.trigger_scene = trigger_scene == null ? 0 : trigger_scene;
        builder.ver = ver == null ? 0 : ver;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGetEndpointCfgEvent, Builder> {
        public int action_id;
        public int cost;
        public int retry_count;
        public int trigger_scene;
        public int ver;

        @Override
        public MMSGetEndpointCfgEvent build() {
            return new MMSGetEndpointCfgEvent(action_id, cost, retry_count, trigger_scene, ver, buildUnknownFields());
        }
    }
}
