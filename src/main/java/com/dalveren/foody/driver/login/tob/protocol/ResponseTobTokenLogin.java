package com.dalveren.foody.driver.login.tob.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * Reply to RequestTobTokenLogin: the error code (Errcode.OK on success), the account and its tokens.
 */
public final class ResponseTobTokenLogin extends ProtoMessage<ResponseTobTokenLogin, ResponseTobTokenLogin.Builder> {

    public static final ProtoAdapter<ResponseTobTokenLogin> ADAPTER = new FieldAdapter<>(ResponseTobTokenLogin.class,
            (v, unknown) -> new ResponseTobTokenLogin((String) v[0], (Integer) v[1], (String) v[2], (String) v[3], (TobAccount) v[4], (String) v[5], (String) v[6], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.requestid)
            .field(2, ProtoAdapter.INT32, m -> m.errcode)
            .field(3, ProtoAdapter.STRING, m -> m.debug_msg)
            .field(4, ProtoAdapter.STRING, m -> m.err_message)
            .field(5, TobAccount.ADAPTER, m -> m.tob_account)
            .field(6, ProtoAdapter.STRING, m -> m.tob_token)
            .field(7, ProtoAdapter.STRING, m -> m.toc_token);

    public final String requestid;
    public final Integer errcode;
    public final String debug_msg;
    public final String err_message;
    public final TobAccount tob_account;
    public final String tob_token;
    public final String toc_token;

    public ResponseTobTokenLogin(String requestid, Integer errcode, String debug_msg, String err_message, TobAccount tob_account, String tob_token, String toc_token, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestid = requestid;
        this.errcode = errcode;
        this.debug_msg = debug_msg;
        this.err_message = err_message;
        this.tob_account = tob_account;
        this.tob_token = tob_token;
        this.toc_token = toc_token;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.requestid = requestid;
        builder.errcode = errcode;
        builder.debug_msg = debug_msg;
        builder.err_message = err_message;
        builder.tob_account = tob_account;
        builder.tob_token = tob_token;
        builder.toc_token = toc_token;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ResponseTobTokenLogin, Builder> {
        public String requestid;
        public Integer errcode;
        public String debug_msg;
        public String err_message;
        public TobAccount tob_account;
        public String tob_token;
        public String toc_token;

        public Builder requestid(String requestid) {
            this.requestid = requestid;
            return this;
        }

        public Builder errcode(Integer errcode) {
            this.errcode = errcode;
            return this;
        }

        public Builder debug_msg(String debug_msg) {
            this.debug_msg = debug_msg;
            return this;
        }

        public Builder err_message(String err_message) {
            this.err_message = err_message;
            return this;
        }

        public Builder tob_account(TobAccount tob_account) {
            this.tob_account = tob_account;
            return this;
        }

        public Builder tob_token(String tob_token) {
            this.tob_token = tob_token;
            return this;
        }

        public Builder toc_token(String toc_token) {
            this.toc_token = toc_token;
            return this;
        }

        @Override
        public ResponseTobTokenLogin build() {
            return new ResponseTobTokenLogin(requestid, errcode, debug_msg, err_message, tob_account, tob_token, toc_token, buildUnknownFields());
        }
    }
}
