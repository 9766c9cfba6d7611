/*
 * User and device details passed to GenericUploader.init: business id, user id, app, OS and SDK
 * versions, device id, phone and CPU models, and user token.
 */
package upload2;

import androidx.annotation.NonNull;

public class UserInfo2 {
    /**
     * biz
     */
    public int biz;

    /**
     * user id
     */
    public long uid;

    /**
     * Application version
     */
    public String appVersion;

    /**
     * Device id
     */
    public String deviceId;

    /**
     * OS version
     */
    public String osVersion;

    /**
     * Supported SDK
     */
    public String supportSdk;

    /**
     * Phone model information, such as MI 5
     */
    public String deviceModel;

    /**
     * CPU Information
     */
    public String cpuModel;

    /**
     * User token
     */
    public String userToken;

    /**
     * Prints every field, userToken included, under the name UserInfo; unset strings print as
     * null.
     */
    @NonNull
    @Override
    public String toString() {
        return "UserInfo{" +
                "biz=" + biz +
                ", uid=" + uid +
                ", appVersion='" + appVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", supportSdk='" + supportSdk + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", userToken='" + userToken + '\'' +
                '}';
    }
}
