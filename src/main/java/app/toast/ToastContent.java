/*
 * A toast body that Gson reads from the JSON keys message, iconType, iconUri and duration. Only
 * the message and icon type have getters.
 */
package app.toast;

import com.google.gson.annotations.SerializedName;

public class ToastContent {
    @SerializedName("message")
    private String message;

    @SerializedName("iconType")
    private String iconType;

    @SerializedName("iconUri")
    private String iconUri;

    @SerializedName("duration")
    private int duration;

    public String getMessage() {
        return message;
    }

    public String getIconType() {
        return iconType;
    }
}
