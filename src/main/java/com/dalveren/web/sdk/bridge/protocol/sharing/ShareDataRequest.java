package com.dalveren.web.sdk.bridge.protocol.sharing;

import k9.h_2;

/**
 * Both fields are final and set only here; null values are accepted as given.
 */
public class ShareDataRequest {
  private final String sharingAppID;
  private final h_2 sharingData;

  public ShareDataRequest(String sharingAppID, h_2 sharingData){
    this.sharingAppID = sharingAppID;
    this.sharingData = sharingData;
  }

  public String getSharingAppID() {
    return sharingAppID;
  }

  public h_2 getSharingData() {
    return sharingData;
  }
}
