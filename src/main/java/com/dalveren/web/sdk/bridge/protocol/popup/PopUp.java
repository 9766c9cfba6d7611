package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pop-up a page asks for: title, message and its buttons' texts.
 */
public class PopUp {
  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("okText")
  @Expose
  private String okText;
  @SerializedName("cancelText")
  @Expose
  private String cancelText;

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getOkText() {
    return okText;
  }

  public String getCancelText() {
    return cancelText;
  }
}
