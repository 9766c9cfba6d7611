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
public final class MMSImgFileTransferEvent extends ProtoMessage<MMSImgFileTransferEvent, MMSImgFileTransferEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSImgFileTransferEvent> ADAPTER = new FieldAdapter<>(MMSImgFileTransferEvent.class,
            (v, unknown) -> new MMSImgFileTransferEvent((Integer) v[0], (String) v[1], (Integer) v[2], (String) v[3], (Integer) v[4], (String) v[5], (Long) v[6], (Long) v[7], (Integer) v[8], (String) v[9], (String) v[10], (String) v[11], (String) v[12], (String) v[13], (String) v[14], (Boolean) v[15], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.STRING, m -> m.service_id)
            .field(3, ProtoAdapter.INT32, m -> m.service_idx)
            .field(4, ProtoAdapter.STRING, m -> m.imgid)
            .field(5, ProtoAdapter.INT32, m -> m.code)
            .field(6, ProtoAdapter.STRING, m -> m.extend_id)
            .field(7, ProtoAdapter.INT64, m -> m.cost)
            .field(8, ProtoAdapter.INT64, m -> m.fsize)
            .field(9, ProtoAdapter.INT32, m -> m.strategy_ver)
            .field(10, ProtoAdapter.STRING, m -> m.protocol)
            .field(11, ProtoAdapter.STRING, m -> m.upload_domain)
            .field(12, ProtoAdapter.STRING, m -> m.error_msg)
            .field(13, ProtoAdapter.STRING, m -> m.transport)
            .field(14, ProtoAdapter.STRING, m -> m.storage_api_version)
            .field(15, ProtoAdapter.STRING, m -> m.bucket)
            .field(16, ProtoAdapter.BOOL, m -> m.break_notify);

    public final Integer action_id;
    public final String service_id;
    public final Integer service_idx;
    public final String imgid;
    public final Integer code;
    public final String extend_id;
    public final Long cost;
    public final Long fsize;
    public final Integer strategy_ver;
    public final String protocol;
    public final String upload_domain;
    public final String error_msg;
    public final String transport;
    public final String storage_api_version;
    public final String bucket;
    public final Boolean break_notify;

    public MMSImgFileTransferEvent(Integer action_id, String service_id, Integer service_idx, String imgid, Integer code, String extend_id, Long cost, Long fsize, Integer strategy_ver, String protocol, String upload_domain, String error_msg, String transport, String storage_api_version, String bucket, Boolean break_notify, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.service_id = service_id;
        this.service_idx = service_idx;
        this.imgid = imgid;
        this.code = code;
        this.extend_id = extend_id;
        this.cost = cost;
        this.fsize = fsize;
        this.strategy_ver = strategy_ver;
        this.protocol = protocol;
        this.upload_domain = upload_domain;
        this.error_msg = error_msg;
        this.transport = transport;
        this.storage_api_version = storage_api_version;
        this.bucket = bucket;
        this.break_notify = break_notify;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.service_id = service_id;
        builder.service_idx = service_idx == null ? 0 : service_idx;
        builder.imgid = imgid;
        builder.code = code == null ? 0 : code;
        builder.extend_id = extend_id;
        builder.cost = cost == null ? 0L : cost;
        builder.fsize = fsize == null ? 0L : fsize;
        builder.strategy_ver = strategy_ver == null ? 0 : strategy_ver;
        builder.protocol = protocol;
        builder.upload_domain = upload_domain;
        builder.error_msg = error_msg;
        builder.transport = transport;
        builder.storage_api_version = storage_api_version;
        builder.bucket = bucket;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSImgFileTransferEvent, Builder> {
        public int action_id;
        public String service_id;
        public int service_idx;
        public String imgid;
        public int code;
        public String extend_id;
        public long cost;
        public long fsize;
        public int strategy_ver;
        public String protocol;
        public String upload_domain;
        public String error_msg;
        public String transport;
        public String storage_api_version;
        public String bucket;
        public boolean break_notify;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder service_id(String service_id) {
            this.service_id = service_id;
            return this;
        }

        public Builder service_idx(int service_idx) {
            this.service_idx = service_idx;
            return this;
        }

        public Builder imgid(String imgid) {
            this.imgid = imgid;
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

        public Builder strategy_ver(int strategy_ver) {
            this.strategy_ver = strategy_ver;
            return this;
        }

        public Builder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder upload_domain(String upload_domain) {
            this.upload_domain = upload_domain;
            return this;
        }

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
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

        public Builder bucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        @Override
        public MMSImgFileTransferEvent build() {
            return new MMSImgFileTransferEvent(action_id, service_id, service_idx, imgid, code, extend_id, cost, fsize, strategy_ver, protocol, upload_domain, error_msg, transport, storage_api_version, bucket, break_notify, buildUnknownFields());
        }
    }
}
