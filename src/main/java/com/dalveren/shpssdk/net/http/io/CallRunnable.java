/*
 * Wraps one HttpRequest in a Runnable that chooses, once at construction, either a StreamingCall
 * or an HttpCall based on the URL prefix. run() executes that call asynchronously; executeCall()
 * runs it synchronously. The chosen call is kept so callers can reach it later, for example to
 * disconnect it.
 */
package com.dalveren.shpssdk.net.http.io;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.NetworkClient;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.net.http.urlconnection.ExecutableRequest;
import com.dalveren.shpssdk.net.http.urlconnection.StreamingCall;
import com.dalveren.shpssdk.net.http.urlconnection.HttpCall;
import com.dalveren.shpssdk.net.request.HttpRequest;

import java.io.IOException;

public class CallRunnable implements Runnable {
  private final ExecutableRequest call;
  private final HttpRequest request;
  private final ResponseCallback2 callback;

  public CallRunnable(NetworkClient client, HttpRequest request, ResponseCallback2 callback,
      ProgressListener progressListener) {
    this.callback = callback;
    this.request = request;
    // The prefix is decoded through HexXorCodec at each construction. A matching URL gets a
    // StreamingCall and any other URL gets an HttpCall; both share the same client and progress
    // listener.
    if (request.getUrl().startsWith(HexXorCodec.decodeXorHex("1E01020506", "vuvuuwvwu"))) {
      this.call = new StreamingCall(client, request, progressListener);
    } else {
      this.call = new HttpCall(client, request, progressListener);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Null or any other type falls back to Object identity, which gives false. Two CallRunnables
    // are equal when their URLs match ignoring case, regardless of their callbacks.
    if (o == null || !(o instanceof CallRunnable)) {
      return super.equals(o);
    }
    HttpRequest request = ((CallRunnable) o).getRequest();
    return this.request.getUrl().equalsIgnoreCase(request.getUrl());
  }

  @Override
  public void run() {
    call.enqueue(callback);
  }

  public HttpRequest getRequest() {
    return request;
  }

  public ExecutableRequest getCall() {
    return call;
  }

  public HttpResponse executeCall() throws IOException {
    return call.execute();
  }
}
