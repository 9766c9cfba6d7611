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
public final class MMSGenericUploadNotifyEvent extends ProtoMessage<MMSGenericUploadNotifyEvent, MMSGenericUploadNotifyEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadNotifyEvent> ADAPTER = new FieldAdapter<>(MMSGenericUploadNotifyEvent.class,
            (v, unknown) -> new MMSGenericUploadNotifyEvent((MMSGenericUploadEventCommon) v[0], (String) v[1], (Integer) v[2], (Boolean) v[3], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common)
            .field(2, ProtoAdapter.STRING, m -> m.file_id)
            .field(3, ProtoAdapter.INT32, m -> m.retry_count)
            .field(4, ProtoAdapter.BOOL, m -> m.break_notify);

    public final MMSGenericUploadEventCommon common;
    public final String file_id;
    public final Integer retry_count;
    public final Boolean break_notify;

    public MMSGenericUploadNotifyEvent(MMSGenericUploadEventCommon common, String file_id, Integer retry_count, Boolean break_notify, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
        this.file_id = file_id;
        this.retry_count = retry_count;
        this.break_notify = break_notify;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.file_id = file_id;
        builder.retry_count = retry_count == null ? 0 : retry_count;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadNotifyEvent, Builder> {
        public MMSGenericUploadEventCommon common;
        public String file_id;
        public int retry_count;
        public boolean break_notify;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        public Builder file_id(String file_id) {
            this.file_id = file_id;
            return this;
        }

        public Builder retry_count(int retry_count) {
            this.retry_count = retry_count;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        @Override
        public MMSGenericUploadNotifyEvent build() {
            return new MMSGenericUploadNotifyEvent(common, file_id, retry_count, break_notify, buildUnknownFields());
        }
    }
}
