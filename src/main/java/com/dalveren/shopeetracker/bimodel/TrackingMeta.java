package com.dalveren.shopeetracker.bimodel;

/** Who sends the tracking events: app, version, region, device fingerprint and cookies. */
public class TrackingMeta {
    public String app_version;
    public String locale;
    public String finger_print;
    public String advertising_id;
    public String client_ip;
    public String platform = "android";
    public int appId;
    public int install_channel;
    public TrackingCookie cookies;
    public String brand;
    public String model;
    public String os;
    public String os_version;
}
