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
public final class MMSFileTransferEvent extends ProtoMessage<MMSFileTransferEvent, MMSFileTransferEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSFileTransferEvent> ADAPTER = new FieldAdapter<>(MMSFileTransferEvent.class,
            (v, unknown) -> new MMSFileTransferEvent((Integer) v[0], (String) v[1], (Integer) v[2], (String) v[3], (Integer) v[4], (Integer) v[5], (String) v[6], (Long) v[7], (Long) v[8], (String) v[9], (Integer) v[10], (String) v[11], (String) v[12], (String) v[13], (String) v[14], (Boolean) v[15], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.STRING, m -> m.service_id)
            .field(3, ProtoAdapter.INT32, m -> m.service_index)
            .field(4, ProtoAdapter.STRING, m -> m.vid)
            .field(5, ProtoAdapter.INT32, m -> m.sdk_code)
            .field(6, ProtoAdapter.INT32, m -> m.code)
            .field(7, ProtoAdapter.STRING, m -> m.extend_id)
            .field(8, ProtoAdapter.INT64, m -> m.cost)
            .field(9, ProtoAdapter.INT64, m -> m.fsize)
            .field(10, ProtoAdapter.STRING, m -> m.upload_domain)
            .field(11, ProtoAdapter.INT32, m -> m.file_type)
            .field(12, ProtoAdapter.STRING, m -> m.error_msg)
            .field(13, ProtoAdapter.STRING, m -> m.protocol)
            .field(14, ProtoAdapter.STRING, m -> m.transport)
            .field(15, ProtoAdapter.STRING, m -> m.storage_api_version)
            .field(16, ProtoAdapter.BOOL, m -> m.break_notify);

    public final Integer action_id;
    public final String service_id;
    public final Integer service_index;
    public final String vid;
    public final Integer sdk_code;
    public final Integer code;
    public final String extend_id;
    public final Long cost;
    public final Long fsize;
    public final String upload_domain;
    public final Integer file_type;
    public final String error_msg;
    public final String protocol;
    public final String transport;
    public final String storage_api_version;
    public final Boolean break_notify;

    public MMSFileTransferEvent(Integer action_id, String service_id, Integer service_index, String vid, Integer sdk_code, Integer code, String extend_id, Long cost, Long fsize, String upload_domain, Integer file_type, String error_msg, String protocol, String transport, String storage_api_version, Boolean break_notify, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.service_id = service_id;
        this.service_index = service_index;
        this.vid = vid;
        this.sdk_code = sdk_code;
        this.code = code;
        this.extend_id = extend_id;
        this.cost = cost;
        this.fsize = fsize;
        this.upload_domain = upload_domain;
        this.file_type = file_type;
        this.error_msg = error_msg;
        this.protocol = protocol;
        this.transport = transport;
        this.storage_api_version = storage_api_version;
        this.break_notify = break_notify;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.service_id = service_id;
        builder.service_index = service_index == null ? 0 : service_index;
        builder.vid = vid;
        builder.sdk_code = sdk_code == null ? 0 : sdk_code;
        builder.code = code == null ? 0 : code;
        builder.extend_id = extend_id;
        builder.cost = cost == null ? 0L : cost;
        builder.fsize = fsize == null ? 0L : fsize;
        builder.upload_domain = upload_domain;
        builder.file_type = file_type == null ? 0 : file_type;
        builder.error_msg = error_msg;
        builder.protocol = protocol;
        builder.transport = transport;
        builder.storage_api_version = storage_api_version;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSFileTransferEvent, Builder> {
        public int action_id;
        public String service_id;
        public int service_index;
        public String vid;
        public int sdk_code;
        public int code;
        public String extend_id;
        public long cost;
        public long fsize;
        public String upload_domain;
        public int file_type;
        public String error_msg;
        public String protocol;
        public String transport;
        public String storage_api_version;
        public boolean break_notify;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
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

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder sdk_code(int sdk_code) {
            this.sdk_code = sdk_code;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder extend_id(String extend_id) {
            this.extend_id = extend_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder fsize(long fsize) {
            this.fsize = fsize;
            return this;
        }

        public Builder upload_domain(String upload_domain) {
            this.upload_domain = upload_domain;
            return this;
        }

        public Builder file_type(int file_type) {
            this.file_type = file_type;
            return this;
        }

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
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

        public Builder storage_api_version(String storage_api_version) {
            this.storage_api_version = storage_api_version;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        @Override
        public MMSFileTransferEvent build() {
            return new MMSFileTransferEvent(action_id, service_id, service_index, vid, sdk_code, code, extend_id, cost, fsize, upload_domain, file_type, error_msg, protocol, transport, storage_api_version, break_notify, buildUnknownFields());
        }
    }
}
