/*
 * Contract for asking whether the SDK is ready and for being notified once it finishes
 * initializing.
 */
package com.dalveren.react.sdk.state;

import rpc.RpcCallback;

public interface ISDKState {
  boolean isSDKReady();

  void setSDKInitListener(RpcCallback onReady);
}
