package com.dalveren.sz.sztrackingkit.entity;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * The header of a tracked report event: which event and scene, and the user, device, app and
 * network it came from, encoded
 * as a protobuf message; field tags follow the order the fields are listed.
 */
public final class Header extends ProtoMessage<Header, Header.Builder> {

    public static final ProtoAdapter<Header> ADAPTER = new FieldAdapter<>(Header.class,
            (v, unknown) -> new Header((Integer) v[0], (Integer) v[1], (Long) v[2], (String) v[3], (String) v[4], (Integer) v[5], (String) v[6], (String) v[7], (String) v[8], (Integer) v[9], (String) v[10], (String) v[11], (String) v[12], (Long) v[13], (Long) v[14], (String) v[15], (Integer) v[16], (String) v[17], unknown))
            .field(1, ProtoAdapter.INT32, m -> m.id)
            .field(2, ProtoAdapter.INT32, m -> m.scene_id)
            .field(3, ProtoAdapter.INT64, m -> m.uid)
            .field(4, ProtoAdapter.STRING, m -> m.device_id)
            .field(5, ProtoAdapter.STRING, m -> m.device_model)
            .field(6, ProtoAdapter.INT32, m -> m.os)
            .field(7, ProtoAdapter.STRING, m -> m.os_version)
            .field(8, ProtoAdapter.STRING, m -> m.client_version)
            .field(9, ProtoAdapter.STRING, m -> m.client_ip)
            .field(10, ProtoAdapter.INT32, m -> m.network)
            .field(11, ProtoAdapter.STRING, m -> m.country)
            .field(12, ProtoAdapter.STRING, m -> m.ua)
            .field(13, ProtoAdapter.STRING, m -> m.sdk_version)
            .field(14, ProtoAdapter.INT64, m -> m.timestamp)
            .field(15, ProtoAdapter.INT64, m -> m.adjust_timestamp)
            .field(16, ProtoAdapter.STRING, m -> m.ab_test)
            .field(17, ProtoAdapter.INT32, m -> m.biz)
            .field(18, ProtoAdapter.STRING, m -> m.cpu_model);

    public final Integer id;
    public final Integer scene_id;
    public final Long uid;
    public final String device_id;
    public final String device_model;
    public final Integer os;
    public final String os_version;
    public final String client_version;
    public final String client_ip;
    public final Integer network;
    public final String country;
    public final String ua;
    public final String sdk_version;
    public final Long timestamp;
    public final Long adjust_timestamp;
    public final String ab_test;
    public final Integer biz;
    public final String cpu_model;

    public Header(Integer id, Integer scene_id, Long uid, String device_id, String device_model, Integer os, String os_version, String client_version, String client_ip, Integer network, String country, String ua, String sdk_version, Long timestamp, Long adjust_timestamp, String ab_test, Integer biz, String cpu_model, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.scene_id = scene_id;
        this.uid = uid;
        this.device_id = device_id;
        this.device_model = device_model;
        this.os = os;
        this.os_version = os_version;
        this.client_version = client_version;
        this.client_ip = client_ip;
        this.network = network;
        this.country = country;
        this.ua = ua;
        this.sdk_version = sdk_version;
        this.timestamp = timestamp;
        this.adjust_timestamp = adjust_timestamp;
        this.ab_test = ab_test;
        this.biz = biz;
        this.cpu_model = cpu_model;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = id == null ? 0 : id;
        builder.scene_id = scene_id == null ? 0 : scene_id;
        builder.uid = uid == null ? 0L : uid;
        builder.device_id = device_id;
        builder.device_model = device_model;
        builder.os = os == null ? 0 : os;
        builder.os_version = os_version;
        builder.client_version = client_version;
        builder.client_ip = client_ip;
        builder.network = network == null ? 0 : network;
        builder.country = country;
        builder.ua = ua;
        builder.sdk_version = sdk_version;
        builder.timestamp = timestamp == null ? 0L : timestamp;
        builder.adjust_timestamp = adjust_timestamp == null ? 0L : adjust_timestamp;
        builder.ab_test = ab_test;
        builder.biz = biz == null ? 0 : biz;
        builder.cpu_model = cpu_model;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Header, Builder> {
        public int id;
        public int scene_id;
        public long uid;
        public String device_id;
        public String device_model;
        public int os;
        public String os_version;
        public String client_version;
        public String client_ip;
        public int network;
        public String country;
        public String ua;
        public String sdk_version;
        public long timestamp;
        public long adjust_timestamp;
        public String ab_test;
        public int biz;
        public String cpu_model;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder scene_id(int scene_id) {
            this.scene_id = scene_id;
            return this;
        }

        public Builder uid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder device_model(String device_model) {
            this.device_model = device_model;
            return this;
        }

        public Builder os(int os) {
            this.os = os;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder client_version(String client_version) {
            this.client_version = client_version;
            return this;
        }

        public Builder client_ip(String client_ip) {
            this.client_ip = client_ip;
            return this;
        }

        public Builder network(int network) {
            this.network = network;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder ua(String ua) {
            this.ua = ua;
            return this;
        }

        public Builder sdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder adjust_timestamp(long adjust_timestamp) {
            this.adjust_timestamp = adjust_timestamp;
            return this;
        }

        public Builder ab_test(String ab_test) {
            this.ab_test = ab_test;
            return this;
        }

        public Builder biz(int biz) {
            this.biz = biz;
            return this;
        }

        public Builder cpu_model(String cpu_model) {
            this.cpu_model = cpu_model;
            return this;
        }

        @Override
        public Header build() {
            return new Header(id, scene_id, uid, device_id, device_model, os, os_version, client_version, client_ip, network, country, ua, sdk_version, timestamp, adjust_timestamp, ab_test, biz, cpu_model, buildUnknownFields());
        }
    }
}
