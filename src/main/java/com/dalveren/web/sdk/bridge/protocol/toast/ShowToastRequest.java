/*
 * Holds one Toast, which Gson maps to the JSON key toast; withToast sets it and returns this so
 * calls can be chained.
 */
package com.dalveren.web.sdk.bridge.protocol.toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowToastRequest {
  @SerializedName("toast")
  @Expose
  private Toast toast;

  public Toast getToast() {
    return toast;
  }

  public ShowToastRequest withToast(Toast toast){
    this.toast = toast;
    return this;
  }
}
