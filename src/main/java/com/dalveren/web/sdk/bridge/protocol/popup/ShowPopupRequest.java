/*
 * Holds one PopUp, which Gson reads and writes under the JSON key popUp; withPopUp sets it and
 * returns this for chaining.
 */
package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowPopupRequest {
  @SerializedName("popUp")
  @Expose
  private PopUp popUp;

  public PopUp getPopUp() {
    return popUp;
  }

  public ShowPopupRequest withPopUp(PopUp popUp){
    this.popUp = popUp;
    return this;
  }
}
