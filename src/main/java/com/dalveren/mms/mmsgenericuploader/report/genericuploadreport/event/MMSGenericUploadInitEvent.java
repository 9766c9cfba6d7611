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
public final class MMSGenericUploadInitEvent extends ProtoMessage<MMSGenericUploadInitEvent, MMSGenericUploadInitEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadInitEvent> ADAPTER = new FieldAdapter<>(MMSGenericUploadInitEvent.class,
            (v, unknown) -> new MMSGenericUploadInitEvent((MMSGenericUploadEventCommon) v[0], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common);

    public final MMSGenericUploadEventCommon common;

    public MMSGenericUploadInitEvent(MMSGenericUploadEventCommon common, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadInitEvent, Builder> {
        public MMSGenericUploadEventCommon common;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        @Override
        public MMSGenericUploadInitEvent build() {
            return new MMSGenericUploadInitEvent(common, buildUnknownFields());
        }
    }
}
