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
public final class MMSGetTokenEvent extends ProtoMessage<MMSGetTokenEvent, MMSGetTokenEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGetTokenEvent> ADAPTER = new FieldAdapter<>(MMSGetTokenEvent.class,
            (v, unknown) -> new MMSGetTokenEvent((Integer) v[0], (Long) v[1], (Boolean) v[2], (String) v[3], (Integer) v[4], (String) v[5], (Integer) v[6], (Long) v[7], (Integer) v[8], (String) v[9], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.INT64, m -> m.cost)
            .field(3, ProtoAdapter.BOOL, m -> m.use_cache_id)
            .field(4, ProtoAdapter.STRING, m -> m.error_msg)
            .field(5, ProtoAdapter.INT32, m -> m.sdk_code)
            .field(6, ProtoAdapter.STRING, m -> m.vid)
            .field(7, ProtoAdapter.INT32, m -> m.hit_fingerprint_count)
            .field(8, ProtoAdapter.INT64, m -> m.hit_fingerprint_total_size)
            .field(9, ProtoAdapter.INT32, m -> m.services_len)
            .field(10, ProtoAdapter.STRING, m -> m.first_serviceid);

    public final Integer action_id;
    public final Long cost;
    public final Boolean use_cache_id;
    public final String error_msg;
    public final Integer sdk_code;
    public final String vid;
    public final Integer hit_fingerprint_count;
    public final Long hit_fingerprint_total_size;
    public final Integer services_len;
    public final String first_serviceid;

    public MMSGetTokenEvent(Integer action_id, Long cost, Boolean use_cache_id, String error_msg, Integer sdk_code, String vid, Integer hit_fingerprint_count, Long hit_fingerprint_total_size, Integer services_len, String first_serviceid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.cost = cost;
        this.use_cache_id = use_cache_id;
        this.error_msg = error_msg;
        this.sdk_code = sdk_code;
        this.vid = vid;
        this.hit_fingerprint_count = hit_fingerprint_count;
        this.hit_fingerprint_total_size = hit_fingerprint_total_size;
        this.services_len = services_len;
        this.first_serviceid = first_serviceid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0L : cost;
        builder.use_cache_id = use_cache_id == null ? false : use_cache_id;
        builder.error_msg = error_msg;
        builder.sdk_code = sdk_code == null ? 0 : sdk_code;
        builder.vid = vid;
        builder.hit_fingerprint_count = hit_fingerprint_count == null ? 0 : hit_fingerprint_count;
        builder.hit_fingerprint_total_size = hit_fingerprint_total_size == null ? 0L : hit_fingerprint_total_size;
        builder.services_len = services_len == null ? 0 : services_len;
        builder.first_serviceid = first_serviceid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGetTokenEvent, Builder> {
        public int action_id;
        public long cost;
        public boolean use_cache_id;
        public String error_msg;
        public int sdk_code;
        public String vid;
        public int hit_fingerprint_count;
        public long hit_fingerprint_total_size;
        public int services_len;
        public String first_serviceid;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder use_cache_id(boolean use_cache_id) {
            this.use_cache_id = use_cache_id;
            return this;
        }

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder sdk_code(int sdk_code) {
            this.sdk_code = sdk_code;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder hit_fingerprint_count(int hit_fingerprint_count) {
            this.hit_fingerprint_count = hit_fingerprint_count;
            return this;
        }

        public Builder hit_fingerprint_total_size(long hit_fingerprint_total_size) {
            this.hit_fingerprint_total_size = hit_fingerprint_total_size;
            return this;
        }

        public Builder services_len(int services_len) {
            this.services_len = services_len;
            return this;
        }

        public Builder first_serviceid(String first_serviceid) {
            this.first_serviceid = first_serviceid;
            return this;
        }

        @Override
        public MMSGetTokenEvent build() {
            return new MMSGetTokenEvent(action_id, cost, use_cache_id, error_msg, sdk_code, vid, hit_fingerprint_count, hit_fingerprint_total_size, services_len, first_serviceid, buildUnknownFields());
        }
    }
}
