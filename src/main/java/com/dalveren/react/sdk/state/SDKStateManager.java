/*
 * Entry point that resolves an ISDKState through ServiceLocator for the given context, then either
 * queries readiness or registers an init listener whose notification is moved onto the UI thread.
 */
package com.dalveren.react.sdk.state;

import android.content.Context;

import androidx.annotation.AnyThread;

import com.dalveren.react.sdk.annotation.AnyProcess;
import com.dalveren.react.sdk.config.IReactInitListener;
import com.dalveren.react.sdk.util.task.TaskManager;

import ipc.ServiceLocator;

public enum SDKStateManager {
  INSTANCE;

  @AnyThread
  @AnyProcess
  public boolean isReady(Context appContext) {
    // A null context reports not ready instead of failing.
    if (appContext == null) {
      return false;
    }
    return ServiceLocator.getInstance().getService(appContext, ISDKState.class).isSDKReady();
  }

  @AnyThread
  @AnyProcess
  public void setSDKInitListener(Context appContext, IReactInitListener listener) {
    if (appContext == null || listener == null) {
      return;
    }

    // Whatever thread delivers the RPC result, onReactReady runs on the UI thread; the rpcMessage
    // content is ignored.
    ServiceLocator.getInstance().getService(appContext, ISDKState.class)
        .setSDKInitListener(rpcMessage -> TaskManager.postOnUIThread(listener::onReactReady));
  }
}
