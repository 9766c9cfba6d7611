package com.dalveren.foody.driver.login.clientstate.protocol;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * The device and app state a client-stats request reports (see ClientStats).
 */
public final class DeviceStats extends ProtoMessage<DeviceStats, DeviceStats.Builder> {

    public static final ProtoAdapter<DeviceStats> ADAPTER = new FieldAdapter<>(DeviceStats.class,
            (v, unknown) -> new DeviceStats((String) v[0], (String) v[1], (Integer) v[2], (String) v[3], (String) v[4], (Boolean) v[5], (String) v[6], (Integer) v[7], (String) v[8], (Float) v[9], (Float) v[10], (Integer) v[11], (Integer) v[12], (String) v[13], (String) v[14], (String) v[15], (String) v[16], (String) v[17], (String) v[18], (String) v[19], (String) v[20], (Integer) v[21], (String) v[22], (String) v[23], (Boolean) v[24], (String) v[25], (String) v[26], unknown))
            .field(1, ProtoAdapter.STRING, m -> m.deviceid)
            .field(2, ProtoAdapter.STRING, m -> m.device_type)
            .field(3, ProtoAdapter.INT32, m -> m.mkt_id)
            .field(4, ProtoAdapter.STRING, m -> m.token)
            .field(5, ProtoAdapter.STRING, m -> m.device_info)
            .field(6, ProtoAdapter.BOOL, m -> m.gps)
            .field(7, ProtoAdapter.STRING, m -> m.guid)
            .field(8, ProtoAdapter.INT32, m -> m.gps_status)
            .field(9, ProtoAdapter.STRING, m -> m.track_server)
            .field(10, ProtoAdapter.FLOAT, m -> m.longitude)
            .field(11, ProtoAdapter.FLOAT, m -> m.latitude)
            .field(12, ProtoAdapter.INT32, m -> m.accuracy)
            .field(13, ProtoAdapter.INT32, m -> m.platform_type)
            .field(14, ProtoAdapter.STRING, m -> m.android_version)
            .field(15, ProtoAdapter.STRING, m -> m.os_version)
            .field(16, ProtoAdapter.STRING, m -> m.language_code)
            .field(17, ProtoAdapter.STRING, m -> m.app_version)
            .field(18, ProtoAdapter.STRING, m -> m.session_id)
            .field(19, ProtoAdapter.STRING, m -> m.trace_id)
            .field(20, ProtoAdapter.STRING, m -> m.network_type)
            .field(21, ProtoAdapter.STRING, m -> m.sim_operator)
            .field(22, ProtoAdapter.INT32, m -> m.react_version)
            .field(23, ProtoAdapter.STRING, m -> m.source)
            .field(24, ProtoAdapter.STRING, m -> m.package_name)
            .field(25, ProtoAdapter.BOOL, m -> m.simulator)
            .field(26, ProtoAdapter.STRING, m -> m.network_operator)
            .field(27, ProtoAdapter.STRING, m -> m.security_device_fingerprint);

    public final String deviceid;
    public final String device_type;
    public final Integer mkt_id;
    public final String token;
    public final String device_info;
    public final Boolean gps;
    public final String guid;
    public final Integer gps_status;
    public final String track_server;
    public final Float longitude;
    public final Float latitude;
    public final Integer accuracy;
    public final Integer platform_type;
    public final String android_version;
    public final String os_version;
    public final String language_code;
    public final String app_version;
    public final String session_id;
    public final String trace_id;
    public final String network_type;
    public final String sim_operator;
    public final Integer react_version;
    public final String source;
    public final String package_name;
    public final Boolean simulator;
    public final String network_operator;
    public final String security_device_fingerprint;

    public DeviceStats(String deviceid, String device_type, Integer mkt_id, String token, String device_info, Boolean gps, String guid, Integer gps_status, String track_server, Float longitude, Float latitude, Integer accuracy, Integer platform_type, String android_version, String os_version, String language_code, String app_version, String session_id, String trace_id, String network_type, String sim_operator, Integer react_version, String source, String package_name, Boolean simulator, String network_operator, String security_device_fingerprint, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.deviceid = deviceid;
        this.device_type = device_type;
        this.mkt_id = mkt_id;
        this.token = token;
        this.device_info = device_info;
        this.gps = gps;
        this.guid = guid;
        this.gps_status = gps_status;
        this.track_server = track_server;
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
        this.platform_type = platform_type;
        this.android_version = android_version;
        this.os_version = os_version;
        this.language_code = language_code;
        this.app_version = app_version;
        this.session_id = session_id;
        this.trace_id = trace_id;
        this.network_type = network_type;
        this.sim_operator = sim_operator;
        this.react_version = react_version;
        this.source = source;
        this.package_name = package_name;
        this.simulator = simulator;
        this.network_operator = network_operator;
        this.security_device_fingerprint = security_device_fingerprint;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.deviceid = deviceid;
        builder.device_type = device_type;
        builder.mkt_id = mkt_id;
        builder.token = token;
        builder.device_info = device_info;
        builder.gps = gps;
        builder.guid = guid;
        builder.gps_status = gps_status;
        builder.track_server = track_server;
        builder.longitude = longitude;
        builder.latitude = latitude;
        builder.accuracy = accuracy;
        builder.platform_type = platform_type;
        builder.android_version = android_version;
        builder.os_version = os_version;
        builder.language_code = language_code;
        builder.app_version = app_version;
        builder.session_id = session_id;
        builder.trace_id = trace_id;
        builder.network_type = network_type;
        builder.sim_operator = sim_operator;
        builder.react_version = react_version;
        builder.source = source;
        builder.package_name = package_name;
        builder.simulator = simulator;
        builder.network_operator = network_operator;
        builder.security_device_fingerprint = security_device_fingerprint;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeviceStats, Builder> {
        public String deviceid;
        public String device_type;
        public Integer mkt_id;
        public String token;
        public String device_info;
        public Boolean gps;
        public String guid;
        public Integer gps_status;
        public String track_server;
        public Float longitude;
        public Float latitude;
        public Integer accuracy;
        public Integer platform_type;
        public String android_version;
        public String os_version;
        public String language_code;
        public String app_version;
        public String session_id;
        public String trace_id;
        public String network_type;
        public String sim_operator;
        public Integer react_version;
        public String source;
        public String package_name;
        public Boolean simulator;
        public String network_operator;
        public String security_device_fingerprint;

        public Builder deviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public Builder device_type(String device_type) {
            this.device_type = device_type;
            return this;
        }

        public Builder mkt_id(Integer mkt_id) {
            this.mkt_id = mkt_id;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder device_info(String device_info) {
            this.device_info = device_info;
            return this;
        }

        public Builder gps(Boolean gps) {
            this.gps = gps;
            return this;
        }

        public Builder guid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder gps_status(Integer gps_status) {
            this.gps_status = gps_status;
            return this;
        }

        public Builder track_server(String track_server) {
            this.track_server = track_server;
            return this;
        }

        public Builder longitude(Float longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(Float latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder accuracy(Integer accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder platform_type(Integer platform_type) {
            this.platform_type = platform_type;
            return this;
        }

        public Builder android_version(String android_version) {
            this.android_version = android_version;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder language_code(String language_code) {
            this.language_code = language_code;
            return this;
        }

        public Builder app_version(String app_version) {
            this.app_version = app_version;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder trace_id(String trace_id) {
            this.trace_id = trace_id;
            return this;
        }

        public Builder network_type(String network_type) {
            this.network_type = network_type;
            return this;
        }

        public Builder sim_operator(String sim_operator) {
            this.sim_operator = sim_operator;
            return this;
        }

        public Builder react_version(Integer react_version) {
            this.react_version = react_version;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder package_name(String package_name) {
            this.package_name = package_name;
            return this;
        }

        public Builder simulator(Boolean simulator) {
            this.simulator = simulator;
            return this;
        }

        public Builder network_operator(String network_operator) {
            this.network_operator = network_operator;
            return this;
        }

        public Builder security_device_fingerprint(String security_device_fingerprint) {
            this.security_device_fingerprint = security_device_fingerprint;
            return this;
        }

        @Override
        public DeviceStats build() {
            return new DeviceStats(deviceid, device_type, mkt_id, token, device_info, gps, guid, gps_status, track_server, longitude, latitude, accuracy, platform_type, android_version, os_version, language_code, app_version, session_id, trace_id, network_type, sim_operator, react_version, source, package_name, simulator, network_operator, security_device_fingerprint, buildUnknownFields());
        }
    }
}
