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
public final class MMSPreUploadEvent extends ProtoMessage<MMSPreUploadEvent, MMSPreUploadEvent.Builder> {

    @SuppressWarnings("unchecked")
    public static final ProtoAdapter<MMSPreUploadEvent> ADAPTER = new FieldAdapter<>(MMSPreUploadEvent.class,
            (v, unknown) -> new MMSPreUploadEvent((Integer) v[0], (String) v[1], (Long) v[2], (Integer) v[3], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.action_id)
            .field(2, ProtoAdapter.STRING, m -> m.vid)
            .field(3, ProtoAdapter.INT64, m -> m.cost)
            .field(4, ProtoAdapter.INT32, m -> m.file_type);

    public final Integer action_id;
    public final String vid;
    public final Long cost;
    public final Integer file_type;

    public MMSPreUploadEvent(Integer action_id, String vid, Long cost, Integer file_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.action_id = action_id;
        this.vid = vid;
        this.cost = cost;
        this.file_type = file_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.action_id = action_id == null ? 0 : action_id;
        builder.vid = vid;
        builder.cost = cost == null ? 0L : cost;
        builder.file_type = file_type == null ? 0 : file_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MMSPreUploadEvent, Builder> {
        public int action_id;
        public String vid;
        public long cost;
        public int file_type;

        public Builder action_id(int action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder file_type(int file_type) {
            this.file_type = file_type;
            return this;
        }

        @Override
        public MMSPreUploadEvent build() {
            return new MMSPreUploadEvent(action_id, vid, cost, file_type, buildUnknownFields());
        }
    }
}
