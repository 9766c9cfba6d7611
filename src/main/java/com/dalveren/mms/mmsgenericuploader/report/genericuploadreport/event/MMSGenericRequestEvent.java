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
public final class MMSGenericRequestEvent extends ProtoMessage<MMSGenericRequestEvent, MMSGenericRequestEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericRequestEvent> ADAPTER = new FieldAdapter<>(MMSGenericRequestEvent.class,
            (v, unknown) -> new MMSGenericRequestEvent((MMSGenericUploadEventCommon) v[0], (Integer) v[1], (String) v[2], (Integer) v[3], (Integer) v[4], (Long) v[5], (Integer) v[6], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common)
            .field(2, ProtoAdapter.INT32, m -> m.request_type)
            .field(3, ProtoAdapter.STRING, m -> m.domain)
            .field(4, ProtoAdapter.INT32, m -> m.set_retry_count)
            .field(5, ProtoAdapter.INT32, m -> m.actual_retry_count)
            .field(6, ProtoAdapter.INT64, m -> m.slice_size)
            .field(7, ProtoAdapter.INT32, m -> m.concurrent_count);

    public final MMSGenericUploadEventCommon common;
    public final Integer request_type;
    public final String domain;
    public final Integer set_retry_count;
    public final Integer actual_retry_count;
    public final Long slice_size;
    public final Integer concurrent_count;

    public MMSGenericRequestEvent(MMSGenericUploadEventCommon common, Integer request_type, String domain, Integer set_retry_count, Integer actual_retry_count, Long slice_size, Integer concurrent_count, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
        this.request_type = request_type;
        this.domain = domain;
        this.set_retry_count = set_retry_count;
        this.actual_retry_count = actual_retry_count;
        this.slice_size = slice_size;
        this.concurrent_count = concurrent_count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.request_type = request_type == null ? 0 : request_type;
        builder.domain = domain;
        builder.set_retry_count = set_retry_count == null ? 0 : set_retry_count;
        builder.actual_retry_count = actual_retry_count == null ? 0 : actual_retry_count;
        builder.slice_size = slice_size == null ? 0L : slice_size;
        builder.concurrent_count = concurrent_count == null ? 0 : concurrent_count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericRequestEvent, Builder> {
        public MMSGenericUploadEventCommon common;
        public int request_type;
        public String domain;
        public int set_retry_count;
        public int actual_retry_count;
        public long slice_size;
        public int concurrent_count;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        public Builder request_type(int request_type) {
            this.request_type = request_type;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder set_retry_count(int set_retry_count) {
            this.set_retry_count = set_retry_count;
            return this;
        }

        public Builder actual_retry_count(int actual_retry_count) {
            this.actual_retry_count = actual_retry_count;
            return this;
        }

        public Builder slice_size(long slice_size) {
            this.slice_size = slice_size;
            return this;
        }

        public Builder concurrent_count(int concurrent_count) {
            this.concurrent_count = concurrent_count;
            return this;
        }

        @Override
        public MMSGenericRequestEvent build() {
            return new MMSGenericRequestEvent(common, request_type, domain, set_retry_count, actual_retry_count, slice_size, concurrent_count, buildUnknownFields());
        }
    }
}
