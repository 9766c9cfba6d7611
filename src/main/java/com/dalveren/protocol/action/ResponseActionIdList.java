package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * The core server's reply with the ids of the driver's actions (notification inbox) a CMD_ACTION_GET_IDLIST request asked for: the request it answers and its error code (Errcode.OK on
 * success).
 */
public final class ResponseActionIdList extends ProtoMessage<ResponseActionIdList, ResponseActionIdList.Builder> {

    public static final ProtoAdapter<ResponseActionIdList> ADAPTER = new FieldAdapter<>(ResponseActionIdList.class,
            (v, unknown) -> new ResponseActionIdList((String) v[0], (Integer) v[1], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode);

    public final String requestid;
    public final Integer errcode;

    public ResponseActionIdList(String requestid, Integer errcode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseActionIdList, Builder> {
        public String requestid;
        public Integer errcode;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder errcode(Integer errcode) {
            this.errcode = errcode;
            return this;
        }

        @Override
        public ResponseActionIdList build() {
            return new ResponseActionIdList(requestid, errcode, buildUnknownFields());
        }
    }
}
