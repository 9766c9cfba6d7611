package com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * One upload report event of the older per-file format, encoded as a protobuf
 * message; field tags follow the order the fields are listed.
 */
public final class MMSImgNotifyEvent extends ProtoMessage<MMSImgNotifyEvent, MMSImgNotifyEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSImgNotifyEvent> ADAPTER = new FieldAdapter<>(MMSImgNotifyEvent.class,
            (v, unknown) -> new MMSImgNotifyEvent((Integer) v[0], (String) v[1], (Boolean) v[2], (String) v[3], (Integer) v[4], (Long) v[5], (Integer) v[6], (Integer) v[7], (String) v[8], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.strategy_ver)
            .field(2, ProtoAdapter.STRING, m -> m.imgid)
            .field(3, ProtoAdapter.BOOL, m -> m.break_notify)
            .field(4, ProtoAdapter.STRING, m -> m.service_id)
            .field(5, ProtoAdapter.INT32, m -> m.action_id)
            .field(6, ProtoAdapter.INT64, m -> m.cost)
            .field(7, ProtoAdapter.INT32, m -> m.code)
            .field(8, ProtoAdapter.INT32, m -> m.retry_count)
            .field(9, ProtoAdapter.STRING, m -> m.error_msg);

    public final Integer strategy_ver;
    public final String imgid;
    public final Boolean break_notify;
    public final String service_id;
    public final Integer action_id;
    public final Long cost;
    public final Integer code;
    public final Integer retry_count;
    public final String error_msg;

    public MMSImgNotifyEvent(Integer strategy_ver, String imgid, Boolean break_notify, String service_id, Integer action_id, Long cost, Integer code, Integer retry_count, String error_msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.strategy_ver = strategy_ver;
        this.imgid = imgid;
        this.break_notify = break_notify;
        this.service_id = service_id;
        this.action_id = action_id;
        this.cost = cost;
        this.code = code;
        this.retry_count = retry_count;
        this.error_msg = error_msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.strategy_ver = strategy_ver == null ? 0 : strategy_ver;
        builder.imgid = imgid;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.service_id = service_id;
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0L : cost;
        builder.code = code == null ? 0 : code;
        builder.retry_count = retry_count == null ? 0 : retry_count;
        builder.error_msg = error_msg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSImgNotifyEvent, Builder> {
        public int strategy_ver;
        public String imgid;
        public boolean break_notify;
        public String service_id;
        public int action_id;
        public long cost;
        public int code;
        public int retry_count;
        public String error_msg;

        public Builder strategy_ver(int strategy_ver) {
            this.strategy_ver = strategy_ver;
            return this;
        }

        public Builder imgid(String imgid) {
            this.imgid = imgid;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        public Builder service_id(String service_id) {
            this.service_id = service_id;
            return this;
        }

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder retry_count(int retry_count) {
            this.retry_count = retry_count;
            return this;
        }

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        @Override
        public MMSImgNotifyEvent build() {
            return new MMSImgNotifyEvent(strategy_ver, imgid, break_notify, service_id, action_id, cost, code, retry_count, error_msg, buildUnknownFields());
        }
    }
}
