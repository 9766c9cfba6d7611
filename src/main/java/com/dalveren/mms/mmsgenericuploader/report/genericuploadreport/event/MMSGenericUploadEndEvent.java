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
public final class MMSGenericUploadEndEvent extends ProtoMessage<MMSGenericUploadEndEvent, MMSGenericUploadEndEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadEndEvent> ADAPTER = new FieldAdapter<>(MMSGenericUploadEndEvent.class,
            (v, unknown) -> new MMSGenericUploadEndEvent((MMSGenericUploadEventCommon) v[0], (Long) v[1], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common)
            .field(2, ProtoAdapter.INT64, m -> m.total_cost);

    public final MMSGenericUploadEventCommon common;
    public final Long total_cost;

    public MMSGenericUploadEndEvent(MMSGenericUploadEventCommon common, Long total_cost, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
        this.total_cost = total_cost;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.total_cost = total_cost == null ? 0L : total_cost;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadEndEvent, Builder> {
        public MMSGenericUploadEventCommon common;
        public long total_cost;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        public Builder total_cost(long total_cost) {
            this.total_cost = total_cost;
            return this;
        }

        @Override
        public MMSGenericUploadEndEvent build() {
            return new MMSGenericUploadEndEvent(common, total_cost, buildUnknownFields());
        }
    }
}
