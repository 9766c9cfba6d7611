/*
 * Pairs a sharing app ID with an arbitrary Gson JsonElement payload; both fields are final, set
 * once by the constructor and only read afterwards.
 */
package com.dalveren.web.sdk.bridge.protocol.sharing;

import com.google.gson.JsonElement;

public class ShareDataRequest {
  private final String sharingAppID;
  private final JsonElement sharingData;

  public ShareDataRequest(String sharingAppID, JsonElement sharingData){
    this.sharingAppID = sharingAppID;
    this.sharingData = sharingData;
  }

  public String getSharingAppID() {
    return sharingAppID;
  }

  public JsonElement getSharingData() {
    return sharingData;
  }
}
