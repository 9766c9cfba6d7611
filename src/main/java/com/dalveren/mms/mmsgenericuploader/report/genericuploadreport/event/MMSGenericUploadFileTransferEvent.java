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
public final class MMSGenericUploadFileTransferEvent extends ProtoMessage<MMSGenericUploadFileTransferEvent, MMSGenericUploadFileTransferEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadFileTransferEvent> ADAPTER = new FieldAdapter<>(MMSGenericUploadFileTransferEvent.class,
            (v, unknown) -> new MMSGenericUploadFileTransferEvent((MMSGenericUploadEventCommon) v[0], (String) v[1], (Integer) v[2], (String) v[3], (String) v[4], (String) v[5], (String) v[6], (String) v[7], (String) v[8], (String) v[9], (Long) v[10], (Boolean) v[11], (String) v[12], unknown))
            .field(1, MMSGenericUploadEventCommon.ADAPTER, m -> m.common)
            .field(2, ProtoAdapter.STRING, m -> m.service_id)
            .field(3, ProtoAdapter.INT32, m -> m.service_index)
            .field(4, ProtoAdapter.STRING, m -> m.sdk_id)
            .field(5, ProtoAdapter.STRING, m -> m.file_id)
            .field(6, ProtoAdapter.STRING, m -> m.protocol)
            .field(7, ProtoAdapter.STRING, m -> m.transport)
            .field(8, ProtoAdapter.STRING, m -> m.upload_domain)
            .field(9, ProtoAdapter.STRING, m -> m.storage_api_version)
            .field(10, ProtoAdapter.STRING, m -> m.bucket)
            .field(11, ProtoAdapter.INT64, m -> m.file_size)
            .field(12, ProtoAdapter.BOOL, m -> m.break_notify)
            .field(13, ProtoAdapter.STRING, m -> m.extend_id);

    public final MMSGenericUploadEventCommon common;
    public final String service_id;
    public final Integer service_index;
    public final String sdk_id;
    public final String file_id;
    public final String protocol;
    public final String transport;
    public final String upload_domain;
    public final String storage_api_version;
    public final String bucket;
    public final Long file_size;
    public final Boolean break_notify;
    public final String extend_id;

    public MMSGenericUploadFileTransferEvent(MMSGenericUploadEventCommon common, String service_id, Integer service_index, String sdk_id, String file_id, String protocol, String transport, String upload_domain, String storage_api_version, String bucket, Long file_size, Boolean break_notify, String extend_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.common = common;
        this.service_id = service_id;
        this.service_index = service_index;
        this.sdk_id = sdk_id;
        this.file_id = file_id;
        this.protocol = protocol;
        this.transport = transport;
        this.upload_domain = upload_domain;
        this.storage_api_version = storage_api_version;
        this.bucket = bucket;
        this.file_size = file_size;
        this.break_notify = break_notify;
        this.extend_id = extend_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.common = common;
        builder.service_id = service_id;
        builder.service_index = service_index == null ? 0 : service_index;
        builder.sdk_id = sdk_id;
        builder.file_id = file_id;
        builder.protocol = protocol;
        builder.transport = transport;
        builder.upload_domain = upload_domain;
        builder.storage_api_version = storage_api_version;
        builder.bucket = bucket;
        builder.file_size = file_size == null ? 0L : file_size;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.extend_id = extend_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadFileTransferEvent, Builder> {
        public MMSGenericUploadEventCommon common;
        public String service_id;
        public int service_index;
        public String sdk_id;
        public String file_id;
        public String protocol;
        public String transport;
        public String upload_domain;
        public String storage_api_version;
        public String bucket;
        public long file_size;
        public boolean break_notify;
        public String extend_id;

        public Builder common(MMSGenericUploadEventCommon common) {
            this.common = common;
            return this;
        }

        public Builder service_id(String service_id) {
            this.service_id = service_id;
            return this;
        }

        public Builder service_index(int service_index) {
            this.service_index = service_index;
            return this;
        }

        public Builder sdk_id(String sdk_id) {
            this.sdk_id = sdk_id;
            return this;
        }

        public Builder file_id(String file_id) {
            this.file_id = file_id;
            return this;
        }

        public Builder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder transport(String transport) {
            this.transport = transport;
            return this;
        }

        public Builder upload_domain(String upload_domain) {
            this.upload_domain = upload_domain;
            return this;
        }

        public Builder storage_api_version(String storage_api_version) {
            this.storage_api_version = storage_api_version;
            return this;
        }

        public Builder bucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder file_size(long file_size) {
            this.file_size = file_size;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        public Builder extend_id(String extend_id) {
            this.extend_id = extend_id;
            return this;
        }

        @Override
        public MMSGenericUploadFileTransferEvent build() {
            return new MMSGenericUploadFileTransferEvent(common, service_id, service_index, sdk_id, file_id, protocol, transport, upload_domain, storage_api_version, bucket, file_size, break_notify, extend_id, buildUnknownFields());
        }
    }
}
