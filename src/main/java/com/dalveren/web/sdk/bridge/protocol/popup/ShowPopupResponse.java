/*
 * Reports which popup button was clicked, serialized by Gson under buttonClicked.
 */
package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowPopupResponse {
  @SerializedName("buttonClicked")
  @Expose
  private Integer buttonClicked = 2;

  public Integer getButtonClicked() {
    return buttonClicked;
  }

  public ShowPopupResponse withButtonClicked(Integer buttonClicked){
    this.buttonClicked = buttonClicked;
    return this;
  }
}
