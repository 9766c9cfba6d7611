/*
 * Callback handed to an enqueued call, with one method for a response and one for a failure.
 */
package com.dalveren.shpssdk.net.http.io;

import com.dalveren.shpssdk.network.HttpResponse;

public interface ResponseCallback2 {

  void onResponse(HttpResponse response);

  void onFailure(Exception err);
}
