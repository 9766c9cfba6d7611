package trackingparams;

/** The fields every tracking upload carries: app, app version, device, user and platform. */
public class CommonParams {
    public String appId = "";
    public String appVersion = "";
    public String deviceId = "";
    public String userId = "";
    public String platform = "android";

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatform() {
        return platform;
    }
}
