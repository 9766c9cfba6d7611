package com.dalveren.luban.common.model.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The APM report messages (Data = Metric + CommonInfo) in protobuf wire format: numbers and
 * booleans as doubles (fixed64), everything else as strings, nested messages as length-delimited
 * fields; each setter's field number is its position in the message.
 */
public final class DataOuterClass {

    private DataOuterClass() {
    }

    public static final class Data {
        final Map<Integer, Object> fields;

        private Data(Map<Integer, Object> fields) {
            this.fields = fields;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return encode(fields);
        }

        public static final class Builder {
            private final Map<Integer, Object> fields = new TreeMap<>();

            public Data build() {
                return new Data(new TreeMap<>(fields));
            }

            public Builder setMetric(Object value) {
                fields.put(1, value);
                return this;
            }

            public Builder setCommon(Object value) {
                fields.put(2, value);
                return this;
            }
        }
    }

    public static final class Metric {
        final Map<Integer, Object> fields;

        private Metric(Map<Integer, Object> fields) {
            this.fields = fields;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return encode(fields);
        }

        public static final class Builder {
            private final Map<Integer, Object> fields = new TreeMap<>();

            public Metric build() {
                return new Metric(new TreeMap<>(fields));
            }

            public Builder setEventType(Object value) {
                fields.put(1, value);
                return this;
            }

            public Builder setValue0(Object value) {
                fields.put(2, value);
                return this;
            }

            public Builder setValue1(Object value) {
                fields.put(3, value);
                return this;
            }

            public Builder setValue2(Object value) {
                fields.put(4, value);
                return this;
            }

            public Builder setValue3(Object value) {
                fields.put(5, value);
                return this;
            }

            public Builder setValue4(Object value) {
                fields.put(6, value);
                return this;
            }

            public Builder setValue5(Object value) {
                fields.put(7, value);
                return this;
            }

            public Builder setValue6(Object value) {
                fields.put(8, value);
                return this;
            }

            public Builder setValue7(Object value) {
                fields.put(9, value);
                return this;
            }

            public Builder setValue8(Object value) {
                fields.put(10, value);
                return this;
            }

            public Builder setValue9(Object value) {
                fields.put(11, value);
                return this;
            }

            public Builder setValue10(Object value) {
                fields.put(12, value);
                return this;
            }

            public Builder setValue11(Object value) {
                fields.put(13, value);
                return this;
            }

            public Builder setValue12(Object value) {
                fields.put(14, value);
                return this;
            }

            public Builder setValue13(Object value) {
                fields.put(15, value);
                return this;
            }

            public Builder setValue14(Object value) {
                fields.put(16, value);
                return this;
            }

            public Builder setValue15(Object value) {
                fields.put(17, value);
                return this;
            }

            public Builder setValue16(Object value) {
                fields.put(18, value);
                return this;
            }

            public Builder setValue17(Object value) {
                fields.put(19, value);
                return this;
            }

            public Builder setValue18(Object value) {
                fields.put(20, value);
                return this;
            }

            public Builder setValue19(Object value) {
                fields.put(21, value);
                return this;
            }

            public Builder setValue20(Object value) {
                fields.put(22, value);
                return this;
            }

            public Builder setValue21(Object value) {
                fields.put(23, value);
                return this;
            }

            public Builder setValue22(Object value) {
                fields.put(24, value);
                return this;
            }

            public Builder setValue23(Object value) {
                fields.put(25, value);
                return this;
            }

            public Builder setValue24(Object value) {
                fields.put(26, value);
                return this;
            }

            public Builder setValue25(Object value) {
                fields.put(27, value);
                return this;
            }

            public Builder setValue26(Object value) {
                fields.put(28, value);
                return this;
            }

            public Builder setValue27(Object value) {
                fields.put(29, value);
                return this;
            }

            public Builder setValue28(Object value) {
                fields.put(30, value);
                return this;
            }

            public Builder setValue29(Object value) {
                fields.put(31, value);
                return this;
            }

            public Builder setDimension0(Object value) {
                fields.put(32, value);
                return this;
            }

            public Builder setDimension1(Object value) {
                fields.put(33, value);
                return this;
            }

            public Builder setDimension2(Object value) {
                fields.put(34, value);
                return this;
            }

            public Builder setDimension3(Object value) {
                fields.put(35, value);
                return this;
            }

            public Builder setDimension4(Object value) {
                fields.put(36, value);
                return this;
            }

            public Builder setDimension5(Object value) {
                fields.put(37, value);
                return this;
            }

            public Builder setDimension6(Object value) {
                fields.put(38, value);
                return this;
            }

            public Builder setDimension7(Object value) {
                fields.put(39, value);
                return this;
            }

            public Builder setDimension8(Object value) {
                fields.put(40, value);
                return this;
            }

            public Builder setDimension9(Object value) {
                fields.put(41, value);
                return this;
            }

            public Builder setDimension10(Object value) {
                fields.put(42, value);
                return this;
            }

            public Builder setDimension11(Object value) {
                fields.put(43, value);
                return this;
            }

            public Builder setDimension12(Object value) {
                fields.put(44, value);
                return this;
            }

            public Builder setDimension13(Object value) {
                fields.put(45, value);
                return this;
            }

            public Builder setDimension14(Object value) {
                fields.put(46, value);
                return this;
            }

            public Builder setDimension15(Object value) {
                fields.put(47, value);
                return this;
            }

            public Builder setDimension16(Object value) {
                fields.put(48, value);
                return this;
            }

            public Builder setDimension17(Object value) {
                fields.put(49, value);
                return this;
            }

            public Builder setDimension18(Object value) {
                fields.put(50, value);
                return this;
            }

            public Builder setDimension19(Object value) {
                fields.put(51, value);
                return this;
            }

            public Builder setDimension20(Object value) {
                fields.put(52, value);
                return this;
            }

            public Builder setDimension21(Object value) {
                fields.put(53, value);
                return this;
            }

            public Builder setDimension22(Object value) {
                fields.put(54, value);
                return this;
            }

            public Builder setDimension23(Object value) {
                fields.put(55, value);
                return this;
            }

            public Builder setDimension24(Object value) {
                fields.put(56, value);
                return this;
            }

            public Builder setDimension25(Object value) {
                fields.put(57, value);
                return this;
            }

            public Builder setDimension26(Object value) {
                fields.put(58, value);
                return this;
            }

            public Builder setDimension27(Object value) {
                fields.put(59, value);
                return this;
            }

            public Builder setDimension28(Object value) {
                fields.put(60, value);
                return this;
            }

            public Builder setDimension29(Object value) {
                fields.put(61, value);
                return this;
            }

            public Builder setExtra(Object value) {
                fields.put(62, value);
                return this;
            }

            public Builder setPointId(Object value) {
                fields.put(63, value);
                return this;
            }

            public Builder setD0(Object value) {
                fields.put(64, value);
                return this;
            }

            public Builder setD1(Object value) {
                fields.put(65, value);
                return this;
            }

            public Builder setD2(Object value) {
                fields.put(66, value);
                return this;
            }

            public Builder setD3(Object value) {
                fields.put(67, value);
                return this;
            }

            public Builder setD4(Object value) {
                fields.put(68, value);
                return this;
            }

            public Builder setD5(Object value) {
                fields.put(69, value);
                return this;
            }

            public Builder setD6(Object value) {
                fields.put(70, value);
                return this;
            }

            public Builder setD7(Object value) {
                fields.put(71, value);
                return this;
            }

            public Builder setD8(Object value) {
                fields.put(72, value);
                return this;
            }

            public Builder setD9(Object value) {
                fields.put(73, value);
                return this;
            }

            public Builder setD10(Object value) {
                fields.put(74, value);
                return this;
            }

            public Builder setD11(Object value) {
                fields.put(75, value);
                return this;
            }

            public Builder setV0(Object value) {
                fields.put(76, value);
                return this;
            }

            public Builder putString(Object key, Object value) {
                fields.put(1000 + fields.size(), key + "=" + value);
                return this;
            }
        }
    }

    public static final class CommonInfo {
        final Map<Integer, Object> fields;

        private CommonInfo(Map<Integer, Object> fields) {
            this.fields = fields;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            return encode(fields);
        }

        public static final class Builder {
            private final Map<Integer, Object> fields = new TreeMap<>();

            public CommonInfo build() {
                return new CommonInfo(new TreeMap<>(fields));
            }

            public Builder setApmSdkVersion(Object value) {
                fields.put(1, value);
                return this;
            }

            public Builder setAppVersion(Object value) {
                fields.put(2, value);
                return this;
            }

            public Builder setAvailableMemory(Object value) {
                fields.put(3, value);
                return this;
            }

            public Builder setAvailableStorageSize(Object value) {
                fields.put(4, value);
                return this;
            }

            public Builder setBundleId(Object value) {
                fields.put(5, value);
                return this;
            }

            public Builder setCarrierProviderCode(Object value) {
                fields.put(6, value);
                return this;
            }

            public Builder setCarrierProviderName(Object value) {
                fields.put(7, value);
                return this;
            }

            public Builder setCurrentTime(Object value) {
                fields.put(8, value);
                return this;
            }

            public Builder setDeAppId(Object value) {
                fields.put(9, value);
                return this;
            }

            public Builder setDeSessionId(Object value) {
                fields.put(10, value);
                return this;
            }

            public Builder setDeviceId(Object value) {
                fields.put(11, value);
                return this;
            }

            public Builder setDeviceType(Object value) {
                fields.put(12, value);
                return this;
            }

            public Builder setIsFirstLaunch(Object value) {
                fields.put(13, value);
                return this;
            }

            public Builder setIsFreshInstall(Object value) {
                fields.put(14, value);
                return this;
            }

            public Builder setIsRoot(Object value) {
                fields.put(15, value);
                return this;
            }

            public Builder setIsSimulator(Object value) {
                fields.put(16, value);
                return this;
            }

            public Builder setIsVpn(Object value) {
                fields.put(17, value);
                return this;
            }

            public Builder setLatitude(Object value) {
                fields.put(18, value);
                return this;
            }

            public Builder setLocalWifiIp(Object value) {
                fields.put(19, value);
                return this;
            }

            public Builder setLongitude(Object value) {
                fields.put(20, value);
                return this;
            }

            public Builder setNetworkStatus(Object value) {
                fields.put(21, value);
                return this;
            }

            public Builder setOsRegion(Object value) {
                fields.put(22, value);
                return this;
            }

            public Builder setOsType(Object value) {
                fields.put(23, value);
                return this;
            }

            public Builder setOsVersion(Object value) {
                fields.put(24, value);
                return this;
            }

            public Builder setRnBundleCount(Object value) {
                fields.put(25, value);
                return this;
            }

            public Builder setRnBundleVersion(Object value) {
                fields.put(26, value);
                return this;
            }

            public Builder setScreenBrightness(Object value) {
                fields.put(27, value);
                return this;
            }

            public Builder setScreenDensity(Object value) {
                fields.put(28, value);
                return this;
            }

            public Builder setScreenHeight(Object value) {
                fields.put(29, value);
                return this;
            }

            public Builder setScreenWidth(Object value) {
                fields.put(30, value);
                return this;
            }

            public Builder setSessionId(Object value) {
                fields.put(31, value);
                return this;
            }

            public Builder setTimezone(Object value) {
                fields.put(32, value);
                return this;
            }

            public Builder setTotalMemory(Object value) {
                fields.put(33, value);
                return this;
            }

            public Builder setTotalStorageSize(Object value) {
                fields.put(34, value);
                return this;
            }

            public Builder setUserId(Object value) {
                fields.put(35, value);
                return this;
            }

            public Builder setPointId(Object value) {
                fields.put(36, value);
                return this;
            }

            public Builder setV0(Object value) {
                fields.put(37, value);
                return this;
            }

            public Builder setD0(Object value) {
                fields.put(38, value);
                return this;
            }

            public Builder setD1(Object value) {
                fields.put(39, value);
                return this;
            }

            public Builder setD2(Object value) {
                fields.put(40, value);
                return this;
            }

            public Builder setD3(Object value) {
                fields.put(41, value);
                return this;
            }

            public Builder setD4(Object value) {
                fields.put(42, value);
                return this;
            }

            public Builder setD5(Object value) {
                fields.put(43, value);
                return this;
            }

            public Builder setD6(Object value) {
                fields.put(44, value);
                return this;
            }

            public Builder setD7(Object value) {
                fields.put(45, value);
                return this;
            }

            public Builder setD8(Object value) {
                fields.put(46, value);
                return this;
            }

            public Builder setD9(Object value) {
                fields.put(47, value);
                return this;
            }

            public Builder setD10(Object value) {
                fields.put(48, value);
                return this;
            }

            public Builder setD11(Object value) {
                fields.put(49, value);
                return this;
            }
        }
    }

    static byte[] encode(Map<Integer, Object> fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                continue;
            }
            int number = e.getKey();
            if (v instanceof Number || v instanceof Boolean) {
                double d = v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).doubleValue();
                writeVarint(out, (number << 3) | 1);
                long bits = Double.doubleToLongBits(d);
                for (int i = 0; i < 8; i++) {
                    out.write((int) (bits >>> (8 * i)) & 0xff);
                }
            } else {
                byte[] bytes;
                if (v instanceof Data) {
                    bytes = ((Data) v).toByteArray();
                } else if (v instanceof Metric) {
                    bytes = ((Metric) v).toByteArray();
                } else if (v instanceof CommonInfo) {
                    bytes = ((CommonInfo) v).toByteArray();
                } else {
                    bytes = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
                }
                writeVarint(out, (number << 3) | 2);
                writeVarint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
