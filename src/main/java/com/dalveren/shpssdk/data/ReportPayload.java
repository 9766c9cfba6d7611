/*
 * Mutable report envelope that pairs device and app metadata with a content map, each field tagged
 * with a snake-case ParamKey key. Device fields start from android.os.Build values read when the
 * object is created. App name, version, region and module start empty, and the report time starts
 * at zero until a caller sets it. Every field has a plain getter and setter, and none of the
 * setters validate their input.
 */
package com.dalveren.shpssdk.data;

import android.os.Build;

import com.dalveren.shpssdk.annotation.ParamKey;

import java.util.HashMap;

public class ReportPayload {

    @ParamKey(key = "sdk_version") private int sdkVersion = 3810; // the version of the SDK
    @ParamKey(key = "report_time") private long reportTime = 0; // report time
    @ParamKey(key = "platform") private int platform = 1; // platform
    /**
     * Read from Build when the payload is created, so a later setOsver or setModel replaces the
     * real device value.
     */
    @ParamKey(key = "osver") private String osver = Build.VERSION.RELEASE; // operating system version
    @ParamKey(key = "model") private String model = Build.MODEL; // device model
    /**
     * These start as empty strings rather than null, so they stay non-null unless a setter is
     * given null.
     */
    @ParamKey(key = "region") private String region = ""; // region
    @ParamKey(key = "app_name") private String appName = ""; // app name
    @ParamKey(key = "app_version") private String appVersion = ""; // app version.
    @ParamKey(key = "log_level") private int logLevel = 2; // log level
    @ParamKey(key = "func_module") private String funcModule = ""; // function module
    /**
     * Starts null rather than empty, so getContent returns null until setContent is called. The
     * map is kept by reference, so the caller's later edits show up in the payload.
     */
    @ParamKey(key = "content") private HashMap<String, Object> content = null; // content

    /**
     * Getter for functional module.
     * 
     * @return module
     */
    public String getFuncModule() {
        return funcModule;
    }

    public long getReportTime() {
        return reportTime;
    }

    public String getRegion() {
        return region;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getOsver() {
        return osver;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setFuncModule(String funcModule) {
        this.funcModule = funcModule;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
