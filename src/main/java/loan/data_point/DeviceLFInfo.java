package loan.data_point;

/**
 * The device's build and screen details as the loan data point reports them, one field per key.
 */
public final class DeviceLFInfo {
    public final String device_name;
    public final String android_id;
    public final String brand;
    public final Long build_time;
    public final String hardware;
    public final String manufacturer;
    public final String model;
    public final String product;
    public final Integer screen_height;
    public final Integer screen_width;

    private DeviceLFInfo(Builder builder) {
        device_name = builder.device_name;
        android_id = builder.android_id;
        brand = builder.brand;
        build_time = builder.build_time;
        hardware = builder.hardware;
        manufacturer = builder.manufacturer;
        model = builder.model;
        product = builder.product;
        screen_height = builder.screen_height;
        screen_width = builder.screen_width;
    }

    @Override
    public String toString() {
        return "DeviceLFInfo{device_name=" + device_name + ", android_id=" + android_id + ", brand=" + brand
                + ", build_time=" + build_time + ", hardware=" + hardware + ", manufacturer=" + manufacturer
                + ", model=" + model + ", product=" + product + ", screen_height=" + screen_height
                + ", screen_width=" + screen_width + "}";
    }

    public static final class Builder {
        private String device_name;
        private String android_id;
        private String brand;
        private Long build_time;
        private String hardware;
        private String manufacturer;
        private String model;
        private String product;
        private Integer screen_height;
        private Integer screen_width;

        public Builder device_name(String value) { device_name = value; return this; }
        public Builder android_id(String value) { android_id = value; return this; }
        public Builder brand(String value) { brand = value; return this; }
        public Builder build_time(Long value) { build_time = value; return this; }
        public Builder hardware(String value) { hardware = value; return this; }
        public Builder manufacturer(String value) { manufacturer = value; return this; }
        public Builder model(String value) { model = value; return this; }
        public Builder product(String value) { product = value; return this; }
        public Builder screen_height(Integer value) { screen_height = value; return this; }
        public Builder screen_width(Integer value) { screen_width = value; return this; }

        public DeviceLFInfo build() {
            return new DeviceLFInfo(this);
        }
    }
}
