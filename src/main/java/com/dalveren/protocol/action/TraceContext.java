package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Tracing data carried by a pushed notification.
 */
public final class TraceContext extends ProtoMessage<TraceContext, TraceContext.Builder> {

    public static final ProtoAdapter<TraceContext> ADAPTER = new FieldAdapter<>(TraceContext.class,
            (v, unknown) -> new TraceContext((String) v[0], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.trace_id);

    public final String trace_id;

    public TraceContext(String trace_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.trace_id = trace_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.trace_id = trace_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<TraceContext, Builder> {
        public String trace_id;

        public Builder trace_id(String trace_id) {
            this.trace_id = trace_id;
            return this;
        }

        @Override
        public TraceContext build() {
            return new TraceContext(trace_id, buildUnknownFields());
        }
    }
}
