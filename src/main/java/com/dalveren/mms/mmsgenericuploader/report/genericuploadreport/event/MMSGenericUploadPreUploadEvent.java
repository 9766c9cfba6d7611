package com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * One generic-upload report event, encoded as a protobuf
 * message; field tags follow the order the fields are listed.
 */
public final class MMSGenericUploadPreUploadEvent extends ProtoMessage<MMSGenericUploadPreUploadEvent, MMSGenericUploadPreUploadEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadPreUploadEvent> ADAPTER = new FieldAdapter<>(MMSGenericUploadPreUploadEvent.class,
            (v, unknown) -> new MMSGenericUploadPreUploadEvent((MMSGenericUploadEventCommon) v[0], (Integer) v[1], (Integer) v[2], (Integer) v[3], (Long) v[4], (Integer) v[5], (Boolean) v[6], (Integer) v[7], (String) v[8], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common)
            .field(2, ProtoAdapter.INT32, m -> m.service_count)
            .field(3, ProtoAdapter.INT32, m -> m.file_id_count)
            .field(4, ProtoAdapter.INT32, m -> m.hit_fingerprint_count)
            .field(5, ProtoAdapter.INT64, m -> m.hit_fingerprint_size)
            .field(6, ProtoAdapter.INT32, m -> m.hit_black_fingerprint_count)
            .field(7, ProtoAdapter.BOOL, m -> m.use_cache_id)
            .field(8, ProtoAdapter.INT32, m -> m.retry_count)
            .field(9, ProtoAdapter.STRING, m -> m.first_service_id);

    public final MMSGenericUploadEventCommon common;
    public final Integer service_count;
    public final Integer file_id_count;
    public final Integer hit_fingerprint_count;
    public final Long hit_fingerprint_size;
    public final Integer hit_black_fingerprint_count;
    public final Boolean use_cache_id;
    public final Integer retry_count;
    public final String first_service_id;

    public MMSGenericUploadPreUploadEvent(MMSGenericUploadEventCommon common, Integer service_count, Integer file_id_count, Integer hit_fingerprint_count, Long hit_fingerprint_size, Integer hit_black_fingerprint_count, Boolean use_cache_id, Integer retry_count, String first_service_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
        this.service_count = service_count;
        this.file_id_count = file_id_count;
        this.hit_fingerprint_count = hit_fingerprint_count;
        this.hit_fingerprint_size = hit_fingerprint_size;
        this.hit_black_fingerprint_count = hit_black_fingerprint_count;
        this.use_cache_id = use_cache_id;
        this.retry_count = retry_count;
        this.first_service_id = first_service_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.service_count = service_count == null ? 0 : service_count;
        builder.file_id_count = file_id_count == null ? 0 : file_id_count;
        builder.hit_fingerprint_count = hit_fingerprint_count == null ? 0 : hit_fingerprint_count;
        builder.hit_fingerprint_size = hit_fingerprint_size == null ? 0L : hit_fingerprint_size;
        builder.hit_black_fingerprint_count = hit_black_fingerprint_count == null ? 0 : hit_black_fingerprint_count;
        builder.use_cache_id = use_cache_id == null ? false : use_cache_id;
        builder.retry_count = retry_count == null ? 0 : retry_count;
        builder.first_service_id = first_service_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadPreUploadEvent, Builder> {
        public MMSGenericUploadEventCommon common;
        public int service_count;
        public int file_id_count;
        public int hit_fingerprint_count;
        public long hit_fingerprint_size;
        public int hit_black_fingerprint_count;
        public boolean use_cache_id;
        public int retry_count;
        public String first_service_id;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        public Builder service_count(int service_count) {
            this.service_count = service_count;
            return this;
        }

        public Builder file_id_count(int file_id_count) {
            this.file_id_count = file_id_count;
            return this;
        }

        public Builder hit_fingerprint_count(int hit_fingerprint_count) {
            this.hit_fingerprint_count = hit_fingerprint_count;
            return this;
        }

        public Builder hit_fingerprint_size(long hit_fingerprint_size) {
            this.hit_fingerprint_size = hit_fingerprint_size;
            return this;
        }

        public Builder hit_black_fingerprint_count(int hit_black_fingerprint_count) {
            this.hit_black_fingerprint_count = hit_black_fingerprint_count;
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

        public Builder first_service_id(String first_service_id) {
            this.first_service_id = first_service_id;
            return this;
        }

        @Override
        public MMSGenericUploadPreUploadEvent build() {
            return new MMSGenericUploadPreUploadEvent(common, service_count, file_id_count, hit_fingerprint_count, hit_fingerprint_size, hit_black_fingerprint_count, use_cache_id, retry_count, first_service_id, buildUnknownFields());
        }
    }
}
