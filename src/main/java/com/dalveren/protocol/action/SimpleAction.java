package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * One entry of the driver's action (notification inbox) id list: the action, when it was created, its status and
 * its group.
 */
public final class SimpleAction extends ProtoMessage<SimpleAction, SimpleAction.Builder> {

    public static final ProtoAdapter<SimpleAction> ADAPTER = new FieldAdapter<>(SimpleAction.class,
            (v, unknown) -> new SimpleAction((Long) v[0], (Integer) v[1], (Integer) v[2], (Long) v[3], (Integer) v[4], (Long) v[5], unknown))
            .field(1, ProtoAdapter.INT64, m -> m.action_id)
            .field(2, ProtoAdapter.INT32, m -> m.createtime)
            .field(3, ProtoAdapter.INT32, m -> m.status)
            .field(4, ProtoAdapter.INT64, m -> m.groupid)
            .field(5, ProtoAdapter.INT32, m -> m.grouped_count)
            .field(6, ProtoAdapter.INT64, m -> m.userid);

    public final Long action_id;
    public final Integer createtime;
    public final Integer status;
    public final Long groupid;
    public final Integer grouped_count;
    public final Long userid;

    public SimpleAction(Long action_id, Integer createtime, Integer status, Long groupid, Integer grouped_count, Long userid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.createtime = createtime;
        this.status = status;
        this.groupid = groupid;
        this.grouped_count = grouped_count;
        this.userid = userid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id;
        builder.createtime = createtime;
        builder.status = status;
        builder.groupid = groupid;
        builder.grouped_count = grouped_count;
        builder.userid = userid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SimpleAction, Builder> {
        public Long action_id;
        public Integer createtime;
        public Integer status;
        public Long groupid;
        public Integer grouped_count;
        public Long userid;

        public Builder action_id(Long action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder createtime(Integer createtime) {
            this.createtime = createtime;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder groupid(Long groupid) {
            this.groupid = groupid;
            return this;
        }

        public Builder grouped_count(Integer grouped_count) {
            this.grouped_count = grouped_count;
            return this;
        }

        public Builder userid(Long userid) {
            this.userid = userid;
            return this;
        }

        @Override
        public SimpleAction build() {
            return new SimpleAction(action_id, createtime, status, groupid, grouped_count, userid, buildUnknownFields());
        }
    }
}
