package com.dalveren.web.sdk.bridge.protocol.permissions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckPermissionRequest {
  @SerializedName("permissionList")
  @Expose
  private List<String> permissionList;

  public List<String> getPermissionList() {
    return permissionList;
  }
}
