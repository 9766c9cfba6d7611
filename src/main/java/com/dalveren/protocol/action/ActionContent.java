package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * The content of one driver action (notification inbox entry) as the core server sends it, keyed by its action id
 * and creation time.
 */
public final class ActionContent extends ProtoMessage<ActionContent, ActionContent.Builder> {

    public static final ProtoAdapter<ActionContent> ADAPTER = new FieldAdapter<>(ActionContent.class,
            (v, unknown) -> new ActionContent((Long) v[0], (Integer) v[1], unknown))
            .field(1, ProtoAdapter.INT64, m -> m.action_id)
            .field(2, ProtoAdapter.INT32, m -> m.createtime);

    public final Long action_id;
    public final Integer createtime;

    public ActionContent(Long action_id, Integer createtime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.createtime = createtime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id;
        builder.createtime = createtime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ActionContent, Builder> {
        public Long action_id;
        public Integer createtime;

        public Builder action_id(Long action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder createtime(Integer createtime) {
            this.createtime = createtime;
            return this;
        }

        @Override
        public ActionContent build() {
            return new ActionContent(action_id, createtime, buildUnknownFields());
        }
    }
}
