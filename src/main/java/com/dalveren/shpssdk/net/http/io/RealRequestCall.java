/*
 * Builds one CallRunnable lazily on the first execute or enqueue and reuses it afterwards. execute
 * runs it inline; enqueue hands it to the client's dispatcher. cancel goes through it to
 * disconnect the call.
 */
package com.dalveren.shpssdk.net.http.io;

import com.dalveren.shpssdk.net.NetworkClient;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.net.request.HttpRequest;

import java.io.IOException;

public class RealRequestCall implements RequestCall {

  private final NetworkClient client;
  private final HttpRequest request;
  private CallRunnable callTask;
  private ProgressListener progressListener;

  public RealRequestCall(NetworkClient client, HttpRequest request) {
    this.client = client;
    this.request = request;
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }

  @Override
  public HttpResponse execute() throws IOException {
    // The task is built with a null callback. If enqueue runs later it reuses this task, so that
    // callback is never attached.
    if (callTask == null) {
      callTask =
          new CallRunnable(
              client,
              request,
              null,
              this.progressListener);
    }
    return callTask.executeCall();
  }

  @Override
  public void enqueue(ResponseCallback2 callback) {
    // The callback and progress listener are captured only when the task is first created. Later
    // calls to enqueue or setProgressListener do not change an existing task.
    if (callTask == null) {
      callTask =
          new CallRunnable(
              client,
              request,
              callback,
              this.progressListener);
    }
    client.getDispatcher().execute(callTask);
  }



  @Override
  public void cancel() {
    // Before execute or enqueue has created callTask there is no connection to close.
    if (this.callTask != null) {
      this.callTask.getCall().disconnect();
    }
  }

  @Override
  public RequestCall setProgressListener(ProgressListener progressListener) {
    // This takes effect only if it is set before the first execute or enqueue.
    this.progressListener = progressListener;
    return this;
  }
}
