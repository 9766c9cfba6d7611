package com.dalveren.sz.sztrackingkit.entity;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * A tracked report event: its header and the encoded event body.
 */
public final class Event extends ProtoMessage<Event, Event.Builder> {

    public static final ProtoAdapter<Event> ADAPTER = new FieldAdapter<>(Event.class,
            (v, unknown) -> new Event((Header) v[0], (ByteString) v[1], unknown))
            .field(1, Header.ADAPTER, m -> m.header)
            .field(2, ProtoAdapter.BYTES, m -> m.body);

    public final Header header;
    public final ByteString body;

    public Event(Header header, ByteString body) {
        this(header, body, ByteString.EMPTY);
    }

    public Event(Header header, ByteString body, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.header = header;
        this.body = body;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.header = header;
        builder.body = body;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Event, Builder> {
        public Header header;
        public ByteString body;

        @Override
        public Event build() {
            return new Event(header, body, buildUnknownFields());
        }
    }
}
