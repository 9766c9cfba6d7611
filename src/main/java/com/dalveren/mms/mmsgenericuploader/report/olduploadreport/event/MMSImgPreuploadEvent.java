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
public final class MMSImgPreuploadEvent extends ProtoMessage<MMSImgPreuploadEvent, MMSImgPreuploadEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSImgPreuploadEvent> ADAPTER = new FieldAdapter<>(MMSImgPreuploadEvent.class,
            (v, unknown) -> new MMSImgPreuploadEvent((Integer) v[0], (Long) v[1], (Integer) v[2], (Boolean) v[3], (Integer) v[4], (String) v[5], (Integer) v[6], (String) v[7], (Integer) v[8], (Integer) v[9], (Long) v[10], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.INT64, m -> m.cost)
            .field(3, ProtoAdapter.INT32, m -> m.strategy_ver)
            .field(4, ProtoAdapter.BOOL, m -> m.use_cache_id)
            .field(5, ProtoAdapter.INT32, m -> m.retry_count)
            .field(6, ProtoAdapter.STRING, m -> m.error_msg)
            .field(7, ProtoAdapter.INT32, m -> m.service_len)
            .field(8, ProtoAdapter.STRING, m -> m.first_service_id)
            .field(9, ProtoAdapter.INT32, m -> m.hit_fingerprint_count)
            .field(10, ProtoAdapter.INT32, m -> m.hit_black_fingerprint_count)
            .field(11, ProtoAdapter.INT64, m -> m.hit_fingerprint_total_size);

    public final Integer action_id;
    public final Long cost;
    public final Integer strategy_ver;
    public final Boolean use_cache_id;
    public final Integer retry_count;
    public final String error_msg;
    public final Integer service_len;
    public final String first_service_id;
    public final Integer hit_fingerprint_count;
    public final Integer hit_black_fingerprint_count;
    public final Long hit_fingerprint_total_size;

    public MMSImgPreuploadEvent(Integer action_id, Long cost, Integer strategy_ver, Boolean use_cache_id, Integer retry_count, String error_msg, Integer service_len, String first_service_id, Integer hit_fingerprint_count, Integer hit_black_fingerprint_count, Long hit_fingerprint_total_size, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.cost = cost;
        this.strategy_ver = strategy_ver;
        this.use_cache_id = use_cache_id;
        this.retry_count = retry_count;
        this.error_msg = error_msg;
        this.service_len = service_len;
        this.first_service_id = first_service_id;
        this.hit_fingerprint_count = hit_fingerprint_count;
        this.hit_black_fingerprint_count = hit_black_fingerprint_count;
        this.hit_fingerprint_total_size = hit_fingerprint_total_size;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0L : cost;
        builder.strategy_ver = strategy_ver == null ? 0 : strategy_ver;
        builder.use_cache_id = use_cache_id == null ? false : use_cache_id;
        builder.retry_count = retry_count == null ? 0 : retry_count;
        builder.error_msg = error_msg;
        builder.service_len = service_len == null ? 0 : service_len;
        builder.first_service_id = first_service_id;
        builder.hit_fingerprint_count = hit_fingerprint_count == null ? 0 : hit_fingerprint_count;
        builder.hit_black_fingerprint_count = hit_black_fingerprint_count == null ? 0 : hit_black_fingerprint_count;
        builder.hit_fingerprint_total_size = hit_fingerprint_total_size == null ? 0L : hit_fingerprint_total_size;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSImgPreuploadEvent, Builder> {
        public int action_id;
        public long cost;
        public int strategy_ver;
        public boolean use_cache_id;
        public int retry_count;
        public String error_msg;
        public int service_len;
        public String first_service_id;
        public int hit_fingerprint_count;
        public int hit_black_fingerprint_count;
        public long hit_fingerprint_total_size;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder strategy_ver(int strategy_ver) {
            this.strategy_ver = strategy_ver;
            return this;
        }

        public Builder use_cache_id(boolean use_cache_id) {
            this.use_cache_id = use_cache_id;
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

        public Builder service_len(int service_len) {
            this.service_len = service_len;
            return this;
        }

        public Builder first_service_id(String first_service_id) {
            this.first_service_id = first_service_id;
            return this;
        }

        public Builder hit_fingerprint_count(int hit_fingerprint_count) {
            this.hit_fingerprint_count = hit_fingerprint_count;
            return this;
        }

        public Builder hit_black_fingerprint_count(int hit_black_fingerprint_count) {
            this.hit_black_fingerprint_count = hit_black_fingerprint_count;
            return this;
        }

        public Builder hit_fingerprint_total_size(long hit_fingerprint_total_size) {
            this.hit_fingerprint_total_size = hit_fingerprint_total_size;
            return this;
        }

        @Override
        public MMSImgPreuploadEvent build() {
            return new MMSImgPreuploadEvent(action_id, cost, strategy_ver, use_cache_id, retry_count, error_msg, service_len, first_service_id, hit_fingerprint_count, hit_black_fingerprint_count, hit_fingerprint_total_size, buildUnknownFields());
        }
    }
}
