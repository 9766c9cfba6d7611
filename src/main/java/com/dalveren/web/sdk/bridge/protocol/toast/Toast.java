/*
 * Describes a toast for Gson as duration, icon type, icon URI and message, each under its own JSON
 * key. Message and icon type have chaining setters that return this, while duration and icon URI
 * have plain void setters.
 */
package com.dalveren.web.sdk.bridge.protocol.toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Toast {
  @SerializedName("duration")
  @Expose
  private int duration;
  @SerializedName("iconType")
  @Expose
  private String iconType;
  @SerializedName("iconUri")
  @Expose
  private String iconUri;
  @SerializedName("message")
  @Expose
  private String message;

  public int getDuration() {
    return duration;
  }

  public String getIconType() {
    return iconType;
  }

  public String getIconUri() {
    return iconUri;
  }

  public String getMessage() {
    return message;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setIconUri(String iconUri) {
    this.iconUri = iconUri;
  }

  public Toast withIconType(String iconType){
    this.iconType = iconType;
    return this;
  }

  public Toast withMessage(String message){
    this.message = message;
    return this;
  }
}
