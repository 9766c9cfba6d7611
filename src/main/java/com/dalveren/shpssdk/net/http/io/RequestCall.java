package com.dalveren.shpssdk.net.http.io;

import com.dalveren.shpssdk.network.HttpResponse;

import java.io.IOException;

/**
 * Abstraction over one HTTP request that can run synchronously or be handed to a dispatcher.
 */
public interface RequestCall {
  HttpResponse execute() throws IOException;

  void enqueue(ResponseCallback2 callback);

  /**
   * Cancels the request by disconnecting the underlying call.
   */
  void cancel();

  /**
   * Returns the call itself so that setting a listener can be chained.
   */
  RequestCall setProgressListener(ProgressListener progressListener);
}
