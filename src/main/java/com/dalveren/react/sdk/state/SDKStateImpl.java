/*
 * Implements ISDKState by delegating to ReactSDK.INSTANCE and adapting its init listener into an
 * RpcCallback that receives a new RpcMessage built with -1.
 */
package com.dalveren.react.sdk.state;

import com.dalveren.react.sdk.ReactSDK;

import rpc.RpcCallback;
import rpc.RpcMessage;

public class SDKStateImpl implements ISDKState {

  @Override
  public boolean isSDKReady() {
    return ReactSDK.INSTANCE.isReady();
  }

  @Override
  public void setSDKInitListener(RpcCallback onReady) {
    ReactSDK.INSTANCE.addInitListener(() -> onReady.onResult(new RpcMessage(-1)));
  }
}
