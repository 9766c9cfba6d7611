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
public final class MMSReportUploadEvent extends ProtoMessage<MMSReportUploadEvent, MMSReportUploadEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSReportUploadEvent> ADAPTER = new FieldAdapter<>(MMSReportUploadEvent.class,
            (v, unknown) -> new MMSReportUploadEvent((String) v[0], (String) v[1], (Boolean) v[2], (Integer) v[3], (Integer) v[4], (Long) v[5], (Integer) v[6], (Integer) v[7], (String) v[8], (Integer) v[9], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.vid)
            .field(2, ProtoAdapter.STRING, m -> m.service_id)
            .field(3, ProtoAdapter.BOOL, m -> m.break_notify)
            .field(4, ProtoAdapter.INT32, m -> m.file_type)
            .field(5, ProtoAdapter.INT32, m -> m.action_id)
            .field(6, ProtoAdapter.INT64, m -> m.cost)
            .field(7, ProtoAdapter.INT32, m -> m.sdk_code)
            .field(8, ProtoAdapter.INT32, m -> m.code)
            .field(9, ProtoAdapter.STRING, m -> m.error_msg)
            .field(10, ProtoAdapter.INT32, m -> m.service_index);

    public final String vid;
    public final String service_id;
    public final Boolean break_notify;
    public final Integer file_type;
    public final Integer action_id;
    public final Long cost;
    public final Integer sdk_code;
    public final Integer code;
    public final String error_msg;
    public final Integer service_index;

    public MMSReportUploadEvent(String vid, String service_id, Boolean break_notify, Integer file_type, Integer action_id, Long cost, Integer sdk_code, Integer code, String error_msg, Integer service_index, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.vid = vid;
        this.service_id = service_id;
        this.break_notify = break_notify;
        this.file_type = file_type;
        this.action_id = action_id;
        this.cost = cost;
        this.sdk_code = sdk_code;
        this.code = code;
        this.error_msg = error_msg;
        this.service_index = service_index;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.vid = vid;
        builder.service_id = service_id;
        builder.break_notify = break_notify == null ? false : break_notify;
        builder.file_type = file_type == null ? 0 : file_type;
        builder.action_id = action_id == null ? 0 : action_id;
        builder.cost = cost == null ? 0L : cost;
        builder.sdk_code = sdk_code == null ? 0 : sdk_code;
        builder.code = code == null ? 0 : code;
        builder.error_msg = error_msg;
        builder.service_index = service_index == null ? 0 : service_index;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSReportUploadEvent, Builder> {
        public String vid;
        public String service_id;
        public boolean break_notify;
        public int file_type;
        public int action_id;
        public long cost;
        public int sdk_code;
        public int code;
        public String error_msg;
        public int service_index;

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder service_id(String service_id) {
            this.service_id = service_id;
            return this;
        }

        public Builder break_notify(boolean break_notify) {
            this.break_notify = break_notify;
            return this;
        }

        public Builder file_type(int file_type) {
            this.file_type = file_type;
            return this;
        }

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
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

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder service_index(int service_index) {
            this.service_index = service_index;
            return this;
        }

        @Override
        public MMSReportUploadEvent build() {
            return new MMSReportUploadEvent(vid, service_id, break_notify, file_type, action_id, cost, sdk_code, code, error_msg, service_index, buildUnknownFields());
        }
    }
}
