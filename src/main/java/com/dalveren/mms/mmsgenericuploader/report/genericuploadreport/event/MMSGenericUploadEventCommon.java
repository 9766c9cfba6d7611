package com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The fields every generic-upload report event shares, encoded as a protobuf
 * message; field tags follow the order the fields are listed.
 */
public final class MMSGenericUploadEventCommon extends ProtoMessage<MMSGenericUploadEventCommon, MMSGenericUploadEventCommon.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSGenericUploadEventCommon> ADAPTER = new FieldAdapter<>(MMSGenericUploadEventCommon.class,
            (v, unknown) -> new MMSGenericUploadEventCommon((Integer) v[0], (Long) v[1], (Integer) v[2], (Integer) v[3], (String) v[4], (String) v[5], (Long) v[6], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.INT64, m -> m.cost)
            .field(3, ProtoAdapter.INT32, m -> m.err_code)
            .field(4, ProtoAdapter.INT32, m -> m.file_type)
            .field(5, ProtoAdapter.STRING, m -> m.err_msg)
            .field(6, ProtoAdapter.STRING, m -> m.upload_id)
            .field(7, ProtoAdapter.INT64, m -> m.total_file_size);

    public final Integer action_id;
    public final Long cost;
    public final Integer err_code;
    public final Integer file_type;
    public final String err_msg;
    public final String upload_id;
    public final Long total_file_size;

    public MMSGenericUploadEventCommon(Integer action_id, Long cost, Integer err_code, Integer file_type, String err_msg, String upload_id, Long total_file_size, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.cost = cost;
        this.err_code = err_code;
        this.file_type = file_type;
        this.err_msg = err_msg;
        this.upload_id = upload_id;
        this.total_file_size = total_file_size;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0L : cost;
        builder.err_code = err_code == null ? 0 : err_code;
        builder.file_type = file_type == null ? 0 : file_type;
        builder.err_msg = err_msg;
        builder.upload_id = upload_id;
        builder.total_file_size = total_file_size == null ? 0L : total_file_size;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSGenericUploadEventCommon, Builder> {
        public int action_id;
        public long cost;
        public int err_code;
        public int file_type;
        public String err_msg;
        public String upload_id;
        public long total_file_size;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder err_code(int err_code) {
            this.err_code = err_code;
            return this;
        }

        public Builder file_type(int file_type) {
            this.file_type = file_type;
            return this;
        }

        public Builder err_msg(String err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder upload_id(String upload_id) {
            this.upload_id = upload_id;
            return this;
        }

        public Builder total_file_size(long total_file_size) {
            this.total_file_size = total_file_size;
            return this;
        }

        @Override
        public MMSGenericUploadEventCommon build() {
            return new MMSGenericUploadEventCommon(action_id, cost, err_code, file_type, err_msg, upload_id, total_file_size, buildUnknownFields());
        }
    }
}
