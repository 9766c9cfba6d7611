package com.dalveren.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Base of the messages of this package: a Wire message that also encodes with toByteArray().
 */
public abstract class ProtoMessage<M extends Message<M, B>, B extends Message.Builder<M, B>> extends Message<M, B> {

    protected ProtoMessage(ProtoAdapter<M> adapter, ByteString unknownFields) {
        super(adapter, unknownFields);
    }

    public final byte[] toByteArray() {
        return encode();
    }
}
