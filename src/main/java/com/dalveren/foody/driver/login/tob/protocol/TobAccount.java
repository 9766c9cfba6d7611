package com.dalveren.foody.driver.login.tob.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * The ToB account a token login answers with.
 */
public final class TobAccount extends ProtoMessage<TobAccount, TobAccount.Builder> {

    public static final ProtoAdapter<TobAccount> ADAPTER = new FieldAdapter<>(TobAccount.class,
            (v, unknown) -> new TobAccount((Long) v[0], (String) v[1], unknown))
            .field(1, ProtoAdapter.INT64, m -> m.userid)
            .field(2, ProtoAdapter.STRING, m -> m.phone);

    public final Long userid;
    public final String phone;

    public TobAccount(Long userid, String phone, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userid = userid;
        this.phone = phone;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.userid = userid;
        builder.phone = phone;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<TobAccount, Builder> {
        public Long userid;
        public String phone;

        public Builder userid(Long userid) {
            this.userid = userid;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        @Override
        public TobAccount build() {
            return new TobAccount(userid, phone, buildUnknownFields());
        }
    }
}
